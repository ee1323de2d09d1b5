/*
 * Turns an at-mention match into a cell: plain text when not clickable, otherwise a UserNameCell
 * carrying the user's uin as its data.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.model.User;
import com.syteria.proxy.feedcomponent.text.TextCell;
import com.syteria.proxy.feedcomponent.text.UserNameCell;
import com.jalnovik.widget.emon.ui.RichTextParser;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class AtUserMatcher extends TextMatcher
{
  public AtUserMatcher(Pattern pattern)
  {
    super(pattern);
    Zygote.class.getName();
  }

  @Override
  public TextCell createCell(int size, boolean clickable)
  {
    // Prefers the ",nickname:" key when present and falls back to ",nick:"; a leading "@" in the
    // match is kept in the shown name.
    String nickKey = this.matched.contains(",nickname:") ? ",nickname:" : ",nick:";
    User user = RichTextParser.parseUser(this.matched, nickKey);
    String name;
    if (this.matched.startsWith("@"))
      name = "@" + user.nickName;
    else
      name = user.nickName;
    if (!clickable)
    {
      return new TextCell(0, name);
    }
    UserNameCell cell;
    // indexOf > 0 means a ",superLike:" at position 0 does not count, and such a match gets type
    // 3.
    if (this.matched.indexOf(",superLike:") > 0)
      cell = new UserNameCell(17, name, user.superLike, user.nameSeperate);
    else
      cell = new UserNameCell(3, name, user.superLike, user.nameSeperate);
    // Users with very small uins are drawn in black
    if (user.uin < 1000L)
      cell.setTextColor(-16777216);
    cell.setData(Long.valueOf(user.uin));
    return cell;
  }
}
