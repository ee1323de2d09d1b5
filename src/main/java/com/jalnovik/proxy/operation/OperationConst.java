/*
 * Holds the string keys, codes and upload types for the photo, mood and upload features, grouped
 * into nested classes that act as namespaces; classes nested in an interface are implicitly public
 * and static. Most keys are built during class initialization by appending a suffix to a class
 * name. getName gives the full binary name, such as
 * com.jalnovik.proxy.operation.OperationConst$SelectPhoto, while getSimpleName gives just
 * SelectPhoto. That prefix keeps equal suffixes in different groups apart. Several nested classes
 * declare nothing but a constructor.
 */
package com.jalnovik.proxy.operation;

import android.os.Environment;

import dalvik.system.Zygote;

import java.io.File;

public interface OperationConst {

    /**
     * Declares no fields or methods, like the other constructor-only classes here, so it carries
     * no data.
     */
    public static class EditImageInfo {
        public EditImageInfo() {
            Zygote.class.getName();
        }
    }

    /**
     * These keys are plain literals with no class-name prefix, so famous_uin is the exact key
     * string.
     */
    public static class FamousSpaceShare {
        /**
         * Static but not final, so any code can reassign these keys at runtime, and every reader
         * then sees the new value.
         */
        public static String famousUinKey = "famous_uin";
        public static String titleKey = "title";
        public static String summaryKey = "summary";
        public static String thumbPhotoUrlKey = "thumb_photo_url";
        public static String detailUrlKey = "detail_url";
        public static String isFollowedKey = "is_followed";

        public FamousSpaceShare() {
            Zygote.class.getName();
        }
    }

    /**
     * Each field's value matches the number in its name; for example, newCode104 is 104. The
     * fields are not final, so they are not constant expressions and cannot serve as switch case
     * labels.
     */
    public static class IsNew {
        public static int newCode103 = 103;
        public static int newCode104 = 104;
        public static int newCode110 = 110;

        public IsNew() {
            Zygote.class.getName();
        }
    }

    public static class MoodDraft {
        public MoodDraft() {
            Zygote.class.getName();
        }
    }

    public static class PublishMood {
        public PublishMood() {
            Zygote.class.getName();
        }
    }

    public static class PublishVideoPreview {
        public PublishVideoPreview() {
            Zygote.class.getName();
        }
    }

    public static class QzoneUploadConst {
        public QzoneUploadConst() {
            Zygote.class.getName();
        }

        /**
         * Each constant stores a lower-case string in refer that need not match its name(): PIC
         * holds upload_pic, DIY holds diy_gift and SECRET holds secret_pic. Declaration order
         * fixes ordinal() and values(), so inserting a constant in the middle shifts the ordinals
         * of every later one.
         */
        public enum UploadBusinessType {
            NONE("none"),
            PIC_SHUOSHUO("pic_shuoshuo"),
            VIDEO_SHUOSHUO("video_shuoshuo"),
            VIDEO_OVERFLOW("video_overflow"),
            SMART_VIDEO_SHUOSHUO("smart_video_shuoshuo"),
            AUDIO_SHUOSHUO("audio_shuoshuo"),
            PIC("upload_pic"),
            DIY("diy_gift"),
            UPP("upp"),
            HEAD("upload_head"),
            BLOG("blog"),
            FAVOR("favor"),
            TOPIC_GROUP("topicgroup_pic"),
            CELL_BLOG("cell_blog"),
            PIC_COMMENT("pic_comment"),
            SEAL("seal"),
            COVER("cover"),
            FACADE("facade"),
            SIGN("sign"),
            SECRET("secret_pic"),
            LOVERZONE("loverzone_pic"),
            DYNAMIC_ALBUM("dynamic_album"),
            MESSAGE("message"),
            VIDEO_PIC("video_pic");

            /**
             * Package-private and not final, with no accessor declared, so code in this package
             * reads or even reassigns it directly on the shared constant.
             */
            String refer;

            private UploadBusinessType(String refer) {
                Zygote.class.getName();
                this.refer = refer;
            }
        }
    }

    public static class SelectNetworkPhoto {
        /**
         * getSimpleName makes this key SelectNetworkPhoto_input_just_cover, independent of the
         * package; every key in this class uses the simple name.
         */
        public static final String justCoverInput = (SelectNetworkPhoto.class.getSimpleName() + "_input_just_cover");
        public static final String needCropInput = (SelectNetworkPhoto.class.getSimpleName() + "_input_need_crop");
        public static final String needFilterInput = (SelectNetworkPhoto.class.getSimpleName() + "_input_need_filter");
        public static final String outputConfirmSelectPhoto = (SelectNetworkPhoto.class.getSimpleName() + "_output_confirm_select_photo");
        public static final String outputDataLocalImage = (SelectNetworkPhoto.class.getSimpleName() + "_output_data_local_image");
        public static final String outputDataPhotoFlag = (SelectNetworkPhoto.class.getSimpleName() + "_output_data_photo_flag");
        public static final String outputDataPhotos = (SelectNetworkPhoto.class.getSimpleName() + "_output_data_photos");
        public static final String outputDataUrl = (SelectNetworkPhoto.class.getSimpleName() + "_output_data_url");
        public static final String outputEditPhoto = (SelectNetworkPhoto.class.getSimpleName() + "_output_edit_photo");
        public static final String outputMaxSelection = (SelectNetworkPhoto.class.getSimpleName() + "_output_max_selection");
        public static final String outputMinSelection = (SelectNetworkPhoto.class.getSimpleName() + "_output_min_selection");
        public static final String outputPath = (SelectNetworkPhoto.class.getSimpleName() + "_output_path");
        public static final String outputPhotoData = (SelectNetworkPhoto.class.getSimpleName() + "_output_photo_data");
        public static final String multiSelectInput = (SelectNetworkPhoto.class.getSimpleName() + "_input_multi_select");
        public static final String selectedCountInput = (SelectNetworkPhoto.class.getSimpleName() + "_input_selected_count");
        /**
         * An alias holds the same string as the field it copies, so both names address one entry.
         * It must stay below that field: the values come from method calls, so they are not
         * compile-time constants, and a forward reference by simple name in an initializer does
         * not compile.
         */
        public static final String KEY_SELECTED_PATH = outputPath;

        public SelectNetworkPhoto() {
            Zygote.class.getName();
        }
    }

    public static class SelectPhoto {
        /**
         * This class mixes both prefixes: entranceFrom is SelectPhoto_entrance_from, while
         * fromAddPanel below is
         * com.jalnovik.proxy.operation.OperationConst$SelectPhoto_from_add_panel. Moving the
         * package changes only the getName keys, but renaming SelectPhoto changes both kinds.
         */
        public static final String entranceFrom = (SelectPhoto.class.getSimpleName() + "_entrance_from");
        public static final String entranceFromH5Page = (SelectPhoto.class.getSimpleName() + "_entrance_from_h5_page");
        public static final String entranceFromNetAlbum = (SelectPhoto.class.getSimpleName() + "_entrance_from_net_album");
        /**
         * getName keys carry the full package path, so a sender and a reader that both use these
         * fields agree. A hard-coded string would have to spell out the whole name.
         */
        public static final String fromAddPanel = (SelectPhoto.class.getName() + "_from_add_panel");
        public static final String fromAlbumListPlus = (SelectPhoto.class.getName() + "_from_album_list_plus");
        public static final String fromAlbumPhotoList = (SelectPhoto.class.getName() + "_from_album_photo_list");
        public static final String fromDynamicAlbum = (SelectPhoto.class.getName() + "_from_dynamic_album");
        public static final String fromPhotoGuide = (SelectPhoto.class.getName() + "_from_photo_guide");
        public static final String fromPostSelectMore = (SelectPhoto.class.getName() + "_from_post_select_more");
        public static final String fromPushSchema = (SelectPhoto.class.getName() + "_from_push_schema");
        public static final String fromWriteMoodEntrance = (SelectPhoto.class.getName() + "_from_write_mood_entrance");
        public static final String imagesInput = (SelectPhoto.class.getName() + "_input_images");
        public static final String insistSelectionInput = (SelectPhoto.class.getName() + "_input_insist_selection");
        public static final String jumpToQzoneAlbum = (SelectNetworkPhoto.class.getSimpleName() + "_jump_to_qzone_album");
        public static final String justCoverInputName = (SelectPhoto.class.getSimpleName() + "_input_just_cover");
        public static final String maxInput = (SelectPhoto.class.getName() + "_input_max");
        public static final String minInput = (SelectPhoto.class.getName() + "_input_min");
        public static final String needCropInput = (SelectPhoto.class.getName() + "_input_need_crop");
        public static final String needFilterInput = (SelectPhoto.class.getName() + "_input_need_filter");
        public static final String outputImages = (SelectPhoto.class.getName() + "_output_images");
        public static final String outputRawImages = (SelectPhoto.class.getName() + "_output_raw_images");
        public static final String qzoneAlbumInfo = (SelectPhoto.class.getSimpleName() + "_qzone_album_info");
        public static final String qzoneAlbumNum = (SelectPhoto.class.getSimpleName() + "_qzone_album_num");
        public static final String selectFromSystem = (SelectPhoto.class.getName() + "_selectFromSystem");
        public static final String showImageTagActivity = (SelectPhoto.class.getSimpleName() + "_show_image_tag_activity ");
        public static final String showQzoneAlbum = (SelectPhoto.class.getSimpleName() + "_show_qzone_album");
        public static final String showToast = (SelectPhoto.class.getSimpleName() + "_show_toast");
        public static final String subTitleInput = (SelectPhoto.class.getName() + "_input_sub_title");
        public static final String supportVideoSelect = (SelectPhoto.class.getName() + "_support_video_select");
        public static final String supportVideoTrim = (SelectPhoto.class.getName() + "_support_video_trim");
        public static final String allowOriginalInput = (SelectPhoto.class.getName() + "_input_allow_original");
        public static final String autoFinishInput = (SelectPhoto.class.getName() + "_input_auto_finish");
        public static final String directUploadInput = (SelectPhoto.class.getName() + "_input_direct_upload");
        public static final String showTipsInput = (SelectPhoto.class.getName() + "_input_show_tips");
        public static final String sourceIdInput = (SelectPhoto.class.getName() + "_input_source_id");
        public static final String noticeMostLikePhotos = (SelectPhoto.class.getName() + "_notice_most_like_photos");
        public static final String outputImagePaths = (SelectPhoto.class.getName() + "_output_image_paths");
        /** Names the web page's picker calls use for the keys above; the picker reads no edit or album-source key. */
        public static final String KEY_MAX_PICK_COUNT = maxInput;
        /**
         * Same string as outputImages, so results written under either name are read under the
         * other.
         */
        public static final String KEY_SELECTED_IMAGES = outputImages;
        public static final String KEY_SHOW_CAMERA = supportVideoSelect;
        public static final String KEY_SHOW_QZONE_ALBUM = showQzoneAlbum;
        public static final String KEY_FROM_QZONE_ALBUM = jumpToQzoneAlbum;
        /**
         * Unlike the aliases above, these two build new keys with their own suffixes, so no other
         * field shares their value.
         */
        public static final String KEY_ENABLE_EDIT = (SelectPhoto.class.getName() + "_enable_edit");
        public static final String KEY_ALBUM_SOURCE = (SelectPhoto.class.getName() + "_album_source");

        public SelectPhoto() {
            Zygote.class.getName();
        }
    }

    public static class ShuoshuoEdit {
        public ShuoshuoEdit() {
            Zygote.class.getName();
        }
    }

    public static class TakePhoto {
        /**
         * Every TakePhoto key uses getName, so needCropInput here differs from
         * SelectPhoto.needCropInput even though both end in _input_need_crop.
         */
        public static final String needCropInput = (TakePhoto.class.getName() + "_input_need_crop");
        public static final String needFilterInput = (TakePhoto.class.getName() + "_input_need_filter");
        public static final String outputOriginPhoto = (TakePhoto.class.getName() + "_output_origin_photo");
        public static final String outputPhoto = (TakePhoto.class.getName() + "_output_photo");
        public static final String outputPhotoPath = (TakePhoto.class.getName() + "_output_photo_path");
        /**
         * Computed once, when TakePhoto is first initialized, by joining the external storage
         * directory, DCIM and Camera with File.separator; a storage root of /storage/emulated/0
         * gives /storage/emulated/0/DCIM/Camera. None of this class's keys are compile-time
         * constants, so reading any of them runs this call.
         */
        public static final String photoDirectory = (Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera");
        public static final String savePhotoInput = (TakePhoto.class.getName() + "_input_save_photo");

        public TakePhoto() {
            Zygote.class.getName();
        }
    }

    public static class UploadPhoto {
        /**
         * UploadPhoto and FavorPhoto share the suffixes _input_album, _input_max and
         * _input_outbox. The getName prefix keeps UploadPhoto.maxInput, FavorPhoto.maxInput and
         * SelectPhoto.maxInput three distinct strings.
         */
        public static final String albumInput = (UploadPhoto.class.getName() + "_input_album");
        public static final String directToDynamic = (UploadPhoto.class.getName() + "_direct_to_dynamic");
        public static final String directToPhotoPost = (UploadPhoto.class.getName() + "_direct_to_photo_post");
        public static final String maxInput = (UploadPhoto.class.getName() + "_input_max");
        public static final String outboxInput = (UploadPhoto.class.getName() + "_input_outbox");

        public UploadPhoto() {
            Zygote.class.getName();
        }
    }

    public static class WaterPress {
        public WaterPress() {
            Zygote.class.getName();
        }
    }

    public static class WaterPressForMood {
        public WaterPressForMood() {
            Zygote.class.getName();
        }
    }

    public static class WriteOperationService {
        public WriteOperationService() {
            Zygote.class.getName();
        }
    }

    public static class ImageSizeStrategy {
        public ImageSizeStrategy() {
            Zygote.class.getName();
        }
    }

    public static class ImmediateUploadPhoto {
        /**
         * The only key in this class, prefixed with the full binary name like the other keys built
         * with getName.
         */
        public static final String photosInput = (ImmediateUploadPhoto.class.getName() + "_input_photos");

        public ImmediateUploadPhoto() {
            Zygote.class.getName();
        }
    }

    public static class SetMoodPriv {
        public SetMoodPriv() {
            Zygote.class.getName();
        }
    }

    public static class FavorPhoto {
        /**
         * Ends in the same suffix as UploadPhoto.albumInput but has a different prefix, so a value
         * stored under one key is not found under the other.
         */
        public static final String albumInput = (FavorPhoto.class.getName() + "_input_album");
        public static final String maxInput = (FavorPhoto.class.getName() + "_input_max");
        public static final String outboxInput = (FavorPhoto.class.getName() + "_input_outbox");

        public FavorPhoto() {
            Zygote.class.getName();
        }
    }
}
