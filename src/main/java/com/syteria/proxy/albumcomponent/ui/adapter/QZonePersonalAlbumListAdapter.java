/*
 * Shows a user's albums in a list whose rows each hold two album cells side by side, plus a
 * create-album entry that can take the place of an empty cell. getView inflates a row layout only
 * when no recycled view is passed in, and then bindViews sizes the covers, decoration lines, cells
 * and create entry once for the life of that view. For every row, resetHolder first hides both
 * cells and the create entry, and bindItem then reveals only what the current row needs. The
 * context, albumRows, pixel sizes and view-id arrays must all be set before the first getView
 * call. Clicks on cells and on the create entry all go to one shared clickListener, which tells
 * them apart by each view's tag.
 */
package com.syteria.proxy.albumcomponent.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;
import com.syteria.proxy.albumcomponent.model.AlbumCacheData;
import com.syteria.proxy.albumcomponent.model.BusinessAlbumInfo;
import com.syteria.proxy.albumcomponent.ui.QZoneAlbumUtil;
import com.syteria.widget.AsyncImageView;
import com.tencent.component.media.image.processor.SpecifiedSizeCropByPivotProcessor;

import dalvik.system.Zygote;

import java.util.List;

public class QZonePersonalAlbumListAdapter extends AbstractAlbumAdapter {
    private Context context;
    private boolean isMaster;
    private boolean entryPageShown;
    /**
     * Each entry is one row: index 0 is the left cell and index 1 the right cell, and a null slot
     * means that cell stays empty.
     */
    private List<AlbumCacheData[]> albumRows;
    private int itemWidth;
    private int itemHeight;
    /**
     * The cover size in pixels sizes the cover container, the crop processor, the clip size and
     * the title's maximum width.
     */
    private int coverWidth;
    private int coverHeight;
    private int marginLeft;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    /**
     * These id arrays run in parallel and are indexed by cell position; bindViews reads indices 0
     * and 1, so each array needs at least two ids.
     */
    private int[] coverIds;
    private int[] frameIds;
    private int[] titleIds;
    private int[] countIds;
    private int[] privacyIds;
    private int[] typeIds;
    private int[] topLineIds;
    private int[] bottomLineIds;
    private int[] containerIds;
    private int[] newBadgeIds;

    /**
     * Holds the views of one album cell, so they are looked up only once per inflated row.
     */
    class AlbumItemHolder {
        RelativeLayout root;

        RelativeLayout coverContainer;
        AsyncImageView cover;
        TextView titleText;
        TextView newBadge;
        TextView countText;
        TextView privacyText;
        TextView typeText;
        View bottomLine;
        View topLine;

        AlbumItemHolder() {
            Zygote.class.getName();
        }
    }

    /**
     * Holds both cells and the create-album entry of a row, and is stored as the row view's tag
     * for reuse.
     */
    class AlbumGridHolder {
        AlbumItemHolder[] items;

        LinearLayout createEntry;

        public AlbumGridHolder() {
            Zygote.class.getName();
            items = new AlbumItemHolder[2];
            for (int i = 0; i < items.length; i++) {
                items[i] = new AlbumItemHolder();
            }
        }
    }

    public QZonePersonalAlbumListAdapter() {
        Zygote.class.getName();
    }

    @Override
    public int getCount() {
        return albumRows.size();
    }

    @Override
    public Object getItem(int position) {
        return albumRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        AlbumGridHolder holder;

        // Sizing is applied only here, on inflation, and a recycled view keeps the sizes it was
        // given then.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            holder = new AlbumGridHolder();
            v = inflater.inflate(R.layout.qzone_personal_album_grid_item, null);
            bindViews(holder, v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (AlbumGridHolder) v.getTag();
        }

        // Hiding everything first stops a recycled row from showing cells or the create entry left
        // over from its earlier position.
        resetHolder(holder);

        // Any exception while binding is printed and swallowed, so the row is still returned
        // instead of breaking the list.
        try {
            bindItem(v, holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        v.setFocusable(true);
        // The flag makes the entry-page cache clear happen once per adapter instance, on the first
        // getView call.
        if (!entryPageShown) {
            AlbumEnvEntryPageSection.getInstance().clearCache();
            entryPageShown = true;
        }
        return v;
    }

    private void resetHolder(AlbumGridHolder holder) {
        // A holder without a bound create entry has nothing to reset, so the method returns early.
        if (holder == null || holder.createEntry == null) {
            return;
        }
        holder.createEntry.setVisibility(View.GONE);
        for (int i = 0; i < 2; i++) {
            if (holder.items[i] != null && holder.items[i].root != null) {
                holder.items[i].root.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(AlbumGridHolder holder, View v) {
        holder.createEntry = (LinearLayout) v.findViewById(R.id.qzone_grid_create_album);


        for (int i = 0; i < 2; i++) {
            AlbumItemHolder aih = holder.items[i];

            aih.root = (RelativeLayout) v.findViewById(containerIds[i]);

            aih.coverContainer = (RelativeLayout) v.findViewById(frameIds[i]);
            aih.cover = (AsyncImageView) v.findViewById(coverIds[i]);


            initCoverImage(aih.cover);

            // Only the container's height is forced here; its width comes from the layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aih.coverContainer.getLayoutParams();
            lp.height = coverHeight;
            aih.coverContainer.setLayoutParams(lp);

            aih.titleText = (TextView) v.findViewById(titleIds[i]);
            aih.countText = (TextView) v.findViewById(countIds[i]);
            aih.privacyText = (TextView) v.findViewById(privacyIds[i]);
            aih.typeText = (TextView) v.findViewById(typeIds[i]);
            aih.newBadge = (TextView) v.findViewById(newBadgeIds[i]);
            aih.bottomLine = v.findViewById(bottomLineIds[i]);
            aih.topLine = v.findViewById(topLineIds[i]);


            RelativeLayout.LayoutParams lt = (RelativeLayout.LayoutParams) aih.topLine.getLayoutParams();
            // Each line is narrowed by 5% from the one above it: with coverWidth 200, the top line
            // is 190 and the bottom line is (int) 180.5 = 180.
            lt.width = (int) (coverWidth * 0.95f);
            aih.topLine.setLayoutParams(lt);

            RelativeLayout.LayoutParams lb = (RelativeLayout.LayoutParams) aih.bottomLine.getLayoutParams();
            lb.width = (int) (lt.width * 0.95f);
            aih.bottomLine.setLayoutParams(lb);

        }


        Resources res = context.getResources();
        // Both cells share this single LayoutParams instance, with the same size and margins.
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        rowLp.setMargins(
                marginLeft,
                res.getDimensionPixelSize(R.dimen.qzone_album_list_grid_item_margin_top),
                0,
                0);
        for (int i = 0; i < 2; i++) {
            holder.items[i].root.setLayoutParams(rowLp);
        }

        LinearLayout.LayoutParams createLp = new LinearLayout.LayoutParams(itemWidth, coverHeight);
        // The create entry's top offset adds the grid top margin to two decoration-line heights
        // and two decoration-line bottom margins; for example, 10 + 2×4 + 2×2 = 22.
        int topMargin = res.getDimensionPixelSize(R.dimen.qzone_album_list_grid_item_margin_top) +
                res.getDimensionPixelSize(R.dimen.qzone_album_list_grid_item_decor_line_margin_bottom) * 2 +
                res.getDimensionPixelSize(R.dimen.qzone_album_list_grid_item_decor_line_height) * 2;
        createLp.setMargins(marginLeft, topMargin, 0, 0);
        holder.createEntry.setLayoutParams(createLp);

    }

    private void bindItem(View v, AlbumGridHolder holder, int position) {
        if (holder == null) {
            return;
        }

        Object obj = getItem(position);
        AlbumCacheData[] row = (AlbumCacheData[]) obj;
        // Rows that are null, empty or hold two nulls leave both cells hidden, just as resetHolder
        // left them.
        if (row == null || row.length == 0 || (row.length == 2 && row[0] == null && row[1] == null)) {
            return;
        }

        for (int i = 0; i < 2; i++) {
            if (row[i] == null) {
                // The create entry shows only in an empty slot of the first row, and only when
                // isMaster is false; it is tagged "createAlbum" so the click listener can tell it
                // apart from album cells.
                if (position == 0 && !isMaster) {
                    holder.createEntry.setTag("createAlbum");
                    holder.createEntry.setOnClickListener(clickListener);
                    holder.createEntry.setVisibility(View.VISIBLE);
                }
                continue;
            }

            AsyncImageView cover = holder.items[i].cover;

            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setAdjustViewBounds(false);
            cover.setAsyncDefaultImage(R.drawable.qzone_background_album_list_default);
            // The processor and the clip size crop each cover to exactly coverWidth by
            // coverHeight.
            cover.setAsyncImageProcessor(new SpecifiedSizeCropByPivotProcessor(coverWidth, coverHeight));
            cover.setAsyncClipSize(coverWidth, coverHeight);
            cover.setAsyncImage(row[i].getLloc());

            if (row[i].isJustUploaded()) {
                holder.items[i].newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.items[i].newBadge.setVisibility(View.GONE);
            }


            String typeDesp = null;

            // The anonymity codes 5, 6 and 8 map to fixed type labels, category 1 with individual
            // set to 1 gets a fourth label, and any other album gets no label.
            if (row[i].anonymity == 5) {
                typeDesp = "亲子";
            } else if (row[i].anonymity == 6) {
                typeDesp = "旅游";
            } else if (row[i].anonymity == 8) {
                typeDesp = "情侣";
            } else if (QZoneAlbumUtil.getAlbumCategory(row[i].anonymity) == 1 && row[i].individual == 1) {
                typeDesp = "个性";
            }

            if (TextUtils.isEmpty(typeDesp)) {
                holder.items[i].typeText.setVisibility(View.GONE);
                // With no label, the title's maximum width is set to coverHeight.
                holder.items[i].titleText.setMaxWidth(coverHeight);
            } else {
                holder.items[i].typeText.setText(typeDesp);
                holder.items[i].typeText.setVisibility(View.VISIBLE);
                // Measuring the label with UNSPECIFIED gives its natural width before layout, so
                // the title can be limited to the space left over: with coverWidth 300, a 60 px
                // label and an 8 px margin, that is 232.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                holder.items[i].typeText.measure(measureSpec, measureSpec);
                int maxWidth = coverWidth - holder.items[i].typeText.getMeasuredWidth() - context.getResources()
                        .getDimensionPixelSize(R.dimen.qzone_album_list_grid_item_album_type_left_margin);
                holder.items[i].titleText.setMaxWidth(maxWidth);
            }

            holder.items[i].titleText.setText(row[i].albumname);
            // For albumtype 21, the count text is cleared and privacy is hidden.
            if (row[i].albumtype != 21) {
                // Anonymity 10 takes its own branch below; 101 shows an uncapped count with one
                // unit, and every other value shows a count in a second unit, capped so that 12345
                // reads "9999+" while 9999 is shown as it is.
                if (row[i].anonymity != 10) {
                    if (row[i].anonymity == 101) {
                        holder.items[i].countText.setText((row[i].albumnum) + "个");
                    } else {
                        if (row[i].albumnum < 10000) {
                            holder.items[i].countText.setText((row[i].albumnum) + "张");
                        } else {
                            holder.items[i].countText.setText("9999+张");
                        }
                    }
                    holder.items[i].countText.setVisibility(View.VISIBLE);

                    // A shared album with rights 1 gets a single shared label in place of its
                    // privacy text; a shared album with any other rights gets a shared suffix
                    // added to it.
                    String txt = BusinessAlbumInfo.Privacy.getPrivacyDescription(row[i].albumrights);
                    if (row[i].isSharingAlbumOnServer()) {
                        if (row[i].albumrights == 1) {
                            txt = "共享相册";
                        } else {
                            txt += "·共享";
                        }
                    }
                    holder.items[i].privacyText.setText(txt);
                    holder.items[i].privacyText.setGravity(Gravity.TOP);
                    // The privacy text is always shown for shared albums; for all others,
                    // getShareVisibility decides from the rights and isMaster.
                    if (row[i].isSharingAlbumOnServer()) {
                        holder.items[i].privacyText.setVisibility(View.VISIBLE);
                    } else {
                        int visibility = getShareVisibility(row[i].albumrights, isMaster);
                        holder.items[i].privacyText.setVisibility(visibility);
                    }
                } else {
                    // For anonymity 10, non-masters see a capped count and masters see an empty
                    // count, and the privacy text is hidden either way.
                    if (!isMaster) {
                        if (row[i].albumnum < 10000) {
                            holder.items[i].countText.setText((row[i].albumnum) + "个");
                        } else {
                            holder.items[i].countText.setText("9999+个");
                        }
                    } else {
                        holder.items[i].countText.setText("");
                    }
                    holder.items[i].privacyText.setVisibility(View.GONE);
                }
            } else {
                holder.items[i].countText.setText("");
                holder.items[i].privacyText.setVisibility(View.GONE);
            }

            // The tag carries the album data, so the shared click listener can tell which album
            // was tapped; this is also the only place a cell is made visible.
            holder.items[i].root.setTag(row[i]);
            holder.items[i].root.setOnClickListener(clickListener);
            holder.items[i].root.setVisibility(View.VISIBLE);

        }
    }


    /**
     * For masters, the privacy text shows only for rights 2 and 5; for non-masters, it is hidden
     * only for rights 1. For example, rights 3 is hidden for a master but visible for anyone else.
     */
    private int getShareVisibility(int rights, boolean isMaster) {
        boolean shareVisible = false;
        if (isMaster) {
            switch (rights) {
                case 2:
                case 5:
                    shareVisible = true;
                    break;
                default:
                    break;
            }
        } else {
            switch (rights) {
                case 1:
                    shareVisible = false;
                    break;
                default:
                    shareVisible = true;
                    break;
            }
        }

        return shareVisible ? View.VISIBLE : View.GONE;
    }

    /**
     * This interface declares no methods.
     */
    public interface OnAlbumItemClickListener {

    }

}
