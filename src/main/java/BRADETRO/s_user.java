/*
 * User record under JCE tags 0 to 2 with a numeric uin, a nickname and a super-like flag. Every
 * tag is optional on read, and an absent uin or flag keeps the field's current value. A null
 * nickname is not written.
 */
package BRADETRO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class s_user extends JceStruct
{

    public s_user()
    {
        Zygote.class.getName();
        uin = 0L;
        nickname = "";
        isSuperLike = false;
    }

    public long uin;
    public String nickname;
    public boolean isSuperLike;

    public void writeTo(JceOutputStream _os)
    {
        _os.write(uin, 0);
        if(nickname != null)
        	_os.write(nickname, 1);
        _os.write(isSuperLike, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        uin = _is.read(uin, 0, false);
        nickname = _is.readString(1, false);
        isSuperLike = _is.read(isSuperLike, 2, false);
    }
}
