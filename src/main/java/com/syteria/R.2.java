package com.syteria;

import dalvik.system.Zygote;

public final class R {

    public static final class xml {

        public xml() {
            Zygote.class.getName();
        }

        public static final int account_preferences = 2131361792;

        public static final int authenticator = 2131361793;

        public static final int contacts = 2131361794;

        public static final int permissonsetting = 2131361795;

        public static final int qz_setting_permisson = 2131361796;

        public static final int setting = 2131361797;

        public static final int syncadpter = 2131361798;
    }

    public static final class styleable {

        public styleable() {
            Zygote.class.getName();
        }

        public static final int BlurringView_blurRadius = 0x0000;
        public static final int BlurringView_downSampleFactor = 0x0001;
        public static final int BlurringView_overlayColor = 0x0002;
        public static final int CellTextView_android_fontFamily = 0x000c;
        public static final int CellTextView_android_maxLines = 0x000a;
        public static final int CellTextView_android_maxWidth = 0x0008;
        public static final int CellTextView_android_paddingBottom = 0x0007;
        public static final int CellTextView_android_paddingLeft = 0x0004;
        public static final int CellTextView_android_paddingRight = 0x0006;
        public static final int CellTextView_android_paddingTop = 0x0005;
        public static final int CellTextView_android_singleLine = 0x000b;
        public static final int CellTextView_android_text = 0x0009;
        public static final int CellTextView_android_textColor = 0x0003;
        public static final int CellTextView_android_textSize = 0x0000;
        public static final int CellTextView_android_textStyle = 0x0002;
        public static final int CellTextView_android_typeface = 0x0001;
        public static final int CircleIndicator_ci_animator = 0x0003;
        public static final int CircleIndicator_ci_animator_reverse = 0x0004;
        public static final int CircleIndicator_ci_drawable = 0x0005;
        public static final int CircleIndicator_ci_drawable_unselected = 0x0006;
        public static final int CircleIndicator_ci_gravity = 0x0008;
        public static final int CircleIndicator_ci_height = 0x0001;
        public static final int CircleIndicator_ci_margin = 0x0002;
        public static final int CircleIndicator_ci_orientation = 0x0007;
        public static final int CircleIndicator_ci_width = 0x0000;
        public static final int CommonLine_lineAlpha = 0x0000;
        public static final int CustomGridLayout_columnWidth = 0x0003;
        public static final int CustomGridLayout_horizontalSpacing = 0x0000;
        public static final int CustomGridLayout_numColumns = 0x0004;
        public static final int CustomGridLayout_stretchMode = 0x0002;
        public static final int CustomGridLayout_verticalSpacing = 0x0001;
        public static final int EmoAtView_AtEnabled = 0x0001;
        public static final int EmoAtView_EmoEnabled = 0x0000;
        public static final int EmoAtView_HintText = 0x0003;
        public static final int EmoAtView_TextMaxLength = 0x0002;
        public static final int ExpandablePanel_animationDuration = 0x0000;
        public static final int ExpandablePanel_collapsedHeight = 0x0003;
        public static final int ExpandablePanel_content = 0x0002;
        public static final int ExpandablePanel_handle = 0x0001;
        public static final int ExtendAbsSpinner_entries = 0x0000;
        public static final int ExtendEditText_clearFocusOnBack = 0x0000;
        public static final int ExtendEditText_maxLength = 0x0001;
        public static final int ExtendGallery_animationDuration = 0x0000;
        public static final int ExtendGallery_gravity = 0x0003;
        public static final int ExtendGallery_spacing = 0x0001;
        public static final int ExtendGallery_unselectedAlpha = 0x0002;
        public static final int ExtendGridView_penetrateTouch = 0x0001;
        public static final int ExtendGridView_stretchable = 0x0000;
        public static final int GiftBackgroundImage_src = 0x0000;
        public static final int GridViewPager_gpColumnStretchMode = 0x0005;
        public static final int GridViewPager_gpColumnWidth = 0x0007;
        public static final int GridViewPager_gpHorizontalSpacing = 0x0003;
        public static final int GridViewPager_gpNumColumns = 0x0009;
        public static final int GridViewPager_gpNumRows = 0x000a;
        public static final int GridViewPager_gpRowHeight = 0x0008;
        public static final int GridViewPager_gpRowStretchMode = 0x0006;
        public static final int GridViewPager_gpVerticalSpacing = 0x0004;
        public static final int GridViewPager_pageBackground = 0x0001;
        public static final int GridViewPager_pageBackgroundMode = 0x0002;
        public static final int GridViewPager_pageMargin = 0x0000;
        public static final int Markable_mark = 0x0000;
        public static final int Markable_markHeight = 0x0004;
        public static final int Markable_markOffsetX = 0x0005;
        public static final int Markable_markOffsetY = 0x0006;
        public static final int Markable_markPosition = 0x0007;
        public static final int Markable_markScaleType = 0x0008;
        public static final int Markable_markVisible = 0x0001;
        public static final int Markable_markVisibleWhenSelected = 0x0002;
        public static final int Markable_markWidth = 0x0003;
        public static final int PaddingControalableTextView_fontPaddingTop = 0x0000;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x0000;
        public static final int PullToRefresh_ptrCoverMode = 0x000b;
        public static final int PullToRefresh_ptrDrawable = 0x0006;
        public static final int PullToRefresh_ptrHeaderBackground = 0x0001;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x0003;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x0002;
        public static final int PullToRefresh_ptrMode = 0x0004;
        public static final int PullToRefresh_ptrPaddingBottom = 0x000a;
        public static final int PullToRefresh_ptrPaddingLeft = 0x0007;
        public static final int PullToRefresh_ptrPaddingRight = 0x0009;
        public static final int PullToRefresh_ptrPaddingTop = 0x0008;
        public static final int PullToRefresh_ptrShowIndicator = 0x0005;
        public static final int RedDotImageView_backgroundPadding = 0x0000;
        public static final int RoundProgressBar_perMax = 0x0005;
        public static final int RoundProgressBar_roundColor = 0x0000;
        public static final int RoundProgressBar_roundProgressColor = 0x0001;
        public static final int RoundProgressBar_roundWidth = 0x0002;
        public static final int RoundProgressBar_style = 0x0007;
        public static final int RoundProgressBar_textColor = 0x0003;
        public static final int RoundProgressBar_textIsDisplayable = 0x0006;
        public static final int RoundProgressBar_textSize = 0x0004;
        public static final int Switch_switchMinWidth = 0x0006;
        public static final int Switch_switchPadding = 0x0007;
        public static final int Switch_switchTextAppearance = 0x0005;
        public static final int Switch_textOff = 0x0003;
        public static final int Switch_textOn = 0x0002;
        public static final int Switch_thumb = 0x0000;
        public static final int Switch_thumbTextPadding = 0x0004;

        //VectorDrawablePath style
        public static final int[] VectorDrawablePath = {
                0x01010003, 0x7f010002, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0,
                0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5,
                0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9};

        //VectorDrawableGroup style
        public static final int[] VectorDrawableGroup = {
                0x01010003, 0x010101b5, 0x010101b6, 0x01010324, 0x01010325, 0x01010326,
                0x7f0100ec, 0x7f0100ed};

        public static final int[] View = {
                0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe,
                0x7f0100ff, 0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103,
                0x7f010104, 0x7f010105, 0x7f010106, 0x7f010107, 0x7f010108,
                0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d,
                0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112,
                0x7f010113, 0x7f010114, 0x7f010115, 0x7f010116, 0x7f010117,
                0x7f010118, 0x7f010119, 0x7f01011a, 0x7f01011b, 0x7f01011c,
                0x7f01011d, 0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121,
                0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126,
                0x7f010127, 0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b,
                0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f, 0x7f010130,
                0x7f010131, 0x7f010132, 0x7f010133, 0x7f010134, 0x7f010135,
                0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139, 0x7f01013a,
                0x7f01013b, 0x7f01013c, 0x7f01013d, 0x7f01013e, 0x7f01013f,
                0x7f010140, 0x7f010141, 0x7f010142, 0x7f010143, 0x7f010144,
                0x7f010145, 0x7f010146};

        public static final int[] round_vertical_progress = {
                0x7f010147, 0x7f010148, 0x7f010149, 0x7f01014a, 0x7f01014b,
                0x7f01014c, 0x7f01014d, 0x7f01014e, 0x7f01014f, 0x7f010150,
                0x7f010151};

        public static final int[] tencent_widget = {0x7f010152};

        // Values of the styleable members declared in the other parts of this class.
        static {
            Switch_track = 0x0001;
            TextAppearanceSwitch_switchTextAllCaps = 0x0008;
            TextAppearanceSwitch_switchTextColor = 0x0000;
            TextAppearanceSwitch_switchTextSize = 0x0001;
            TextAppearanceSwitch_switchTextStyle = 0x0002;
            TextAppearanceSwitch_switchTypeface = 0x0003;
            VectorDrawableClipPath_android_name = 0x0000;
            VectorDrawableClipPath_fillType = 0x0001;
            VectorDrawableClipPath_pathData = 0x0002;
            VectorDrawableGroup_android_name = 0x0000;
            VectorDrawableGroup_android_pivotX = 0x0001;
            VectorDrawableGroup_android_pivotY = 0x0002;
            VectorDrawableGroup_android_rotation = 0x0005;
            VectorDrawableGroup_android_scaleX = 0x0003;
            VectorDrawableGroup_android_scaleY = 0x0004;
            VectorDrawableGroup_translateX = 0x0006;
            VectorDrawableGroup_translateY = 0x0007;
            VectorDrawablePath_android_name = 0x0000;
            VectorDrawablePath_fillAlpha = 0x0006;
            VectorDrawablePath_fillColor = 0x0005;
            VectorDrawablePath_fillType = 0x0001;
            VectorDrawablePath_pathData = 0x0007;
            VectorDrawablePath_strokeAlpha = 0x0004;
            VectorDrawablePath_strokeColor = 0x0003;
            VectorDrawablePath_strokeLineCap = 0x000b;
            VectorDrawablePath_strokeLineJoin = 0x000c;
            VectorDrawablePath_strokeMiterLimit = 0x000d;
            VectorDrawablePath_strokeWidth = 0x0002;
            VectorDrawablePath_trimPathEnd = 0x0009;
            VectorDrawablePath_trimPathOffset = 0x000a;
            VectorDrawablePath_trimPathStart = 0x0008;
            VectorDrawable_android_alpha = 0x0003;
            VectorDrawable_android_height = 0x0001;
            VectorDrawable_android_name = 0x0000;
            VectorDrawable_android_width = 0x0002;
            VectorDrawable_autoMirrored = 0x0004;
            VectorDrawable_opticalInsetBottom = 0x000c;
            VectorDrawable_opticalInsetLeft = 0x0009;
            VectorDrawable_opticalInsetRight = 0x000b;
            VectorDrawable_opticalInsetTop = 0x000a;
            VectorDrawable_tint = 0x0005;
            VectorDrawable_tintMode = 0x0006;
            VectorDrawable_viewportHeight = 0x0008;
            VectorDrawable_viewportWidth = 0x0007;
            round_vertical_progress_alpha = 0x0002;
            round_vertical_progress_backgroundColor = 0x0001;
            round_vertical_progress_color = 0x0000;
            round_vertical_progress_progress = 0x0007;
            round_vertical_progress_stroke = 0x0006;
            round_vertical_progress_textalpha = 0x0005;
            round_vertical_progress_textcolor = 0x0003;
            round_vertical_progress_textsize = 0x0004;
            tencent_widget_maxHeight = 0x0000;
            APTypegifView = new int[]{0x7f010009, 0x7f01000a};
            BlurringView = new int[]{0x7f01000b, 0x7f01000c, 0x7f01000d};
            CameraPreference = new int[0];
            CellTextView = new int[]{
                    0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x010100d6,
                    0x010100d7, 0x010100d8, 0x010100d9, 0x0101011f, 0x0101014f,
                    0x01010153, 0x0101015d, 0x010103ac};
            CircleIndicator = new int[]{
                    0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
                    0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016};
            ColorButton = new int[]{
                    0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                    0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
                    0x7f010021, 0x7f010022};
            ColorImageView = new int[]{
                    0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
                    0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
                    0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030};
            ColorLinearLayout = new int[]{0x7f010031};
            ColorTextView = new int[]{
                    0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
                    0x7f010037, 0x7f010038};
            ColorTipsView = new int[]{0x7f010039};
            CommonLine = new int[]{0x7f01003a, 0x7f01003b};
            CopyAbleTextView = new int[]{0x7f01003c};
            CustomGridLayout = new int[]{0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041};
            EmoAtView = new int[]{0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045};
            ExpandablePanel = new int[]{0x7f010000, 0x7f010046, 0x7f010047, 0x7f010048};
            ExtendAbsSpinner = new int[]{0x7f010049};
            ExtendEditText = new int[]{0x7f01004a, 0x7f01004b};
            ExtendGallery = new int[]{0x7f010000, 0x7f010003, 0x7f010008, 0x7f01004c};
            ExtendGridView = new int[]{0x7f01004d, 0x7f01004e};
            FeedContent = new int[]{0x7f01004f};
            FeedTitle = new int[]{
                    0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
                    0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
                    0x7f01005a};
            FormItem = new int[]{
                    0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f,
                    0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064,
                    0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069};
            GalleryPhoto = new int[]{0x0101004c};
            GiftBackgroundImage = new int[]{0x7f01006a};
            GridViewPager = new int[]{
                    0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f,
                    0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074,
                    0x7f010075};
            HorizontalListView = new int[]{0x010100e0, 0x01010129, 0x010103a5, 0x7f010076};
            IconIndicator = new int[0];
            IconListPreference = new int[0];
            Markable = new int[]{
                    0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
                    0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f};
            ModuleLyricView = new int[]{
                    0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084,
                    0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
                    0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
                    0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093,
                    0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098};
            MultiLineItem = new int[]{0x7f010099};
            PaddingControalableTextView = new int[]{0x7f01009a, 0x7f01009b};
            PullToRefresh = new int[]{
                    0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0,
                    0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5,
                    0x7f0100a6, 0x7f0100a7};
            QuiProgressBtn = new int[]{
                    0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
                    0x7f0100ad};
            RedDotImageView = new int[]{0x7f0100ae};
            RoundProgressBar = new int[]{
                    0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
                    0x7f0100b4, 0x7f0100b5, 0x7f0100b6};
            ShuoShuoTabIcon = new int[]{0x7f0100b7};
            Switch = new int[]{
                    0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc,
                    0x7f0100bd, 0x7f0100be, 0x7f0100bf};
            TagGroup = new int[]{
                    0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4,
                    0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9,
                    0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce,
                    0x7f0100cf, 0x7f0100d0, 0x7f0100d1, 0x7f0100d2};
            TextAppearanceSwitch = new int[]{
                    0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7,
                    0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db};
            Theme_GalleryBase = new int[]{0x7f0100dc, 0x7f0100dd};
            Themes = new int[]{0x7f0100de};
            TipsBar = new int[]{
                    0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3,
                    0x7f0100e4, 0x7f0100e5};
            VectorDrawable = new int[]{
                    0x01010003, 0x01010155, 0x01010159, 0x0101031f, 0x7f010001,
                    0x7f010006, 0x7f010007, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8,
                    0x7f0100e9, 0x7f0100ea, 0x7f0100eb};
            VectorDrawableClipPath = new int[]{0x01010003, 0x7f010002, 0x7f0100f3};
        }
    }

    public static final class transition {

        public transition() {
            Zygote.class.getName();
        }

        public static final int shared_element_enter = 0x7f050000;
    }
}
