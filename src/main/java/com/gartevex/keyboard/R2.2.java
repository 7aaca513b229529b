package com.gartevex.keyboard;

/**
 * Holds int ids grouped by nested class. Every field is a compile-time constant, so javac copies
 * its value into each class that reads it. Changing a number here has no effect on already
 * compiled callers until they are rebuilt. Because these are constant expressions, they may also
 * be used as switch case labels.
 */
public final class R2 {

  /**
   * Animation ids run from 1 to 34 with no gaps, one per name, in the alphabetical order of the
   * names. Inserting a name in the middle would renumber every entry after it.
   */
  public static final class anim {
    public static final int abc_fade_in = 1;
    public static final int abc_fade_out = 2;
    public static final int abc_grow_fade_in_from_bottom = 3;
    public static final int abc_popup_enter = 4;
    public static final int abc_popup_exit = 5;
    public static final int abc_shrink_fade_out_from_bottom = 6;
    public static final int abc_slide_in_bottom = 7;
    public static final int abc_slide_in_top = 8;
    public static final int abc_slide_out_bottom = 9;
    public static final int abc_slide_out_top = 10;
    public static final int abc_tooltip_enter = 11;
    public static final int abc_tooltip_exit = 12;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 13;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 14;
    public static final int btn_checkbox_to_checked_icon_null_animation = 15;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 16;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 17;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 18;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 19;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 20;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 21;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 22;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 23;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 24;
    public static final int design_bottom_sheet_slide_in = 25;
    public static final int design_bottom_sheet_slide_out = 26;
    public static final int design_snackbar_in = 27;
    public static final int design_snackbar_out = 28;
    public static final int fragment_fast_out_extra_slow_in = 29;
    public static final int mtrl_bottom_sheet_slide_in = 30;
    public static final int mtrl_bottom_sheet_slide_out = 31;
    public static final int mtrl_card_lowers_interpolator = 32;
    public static final int ucrop_loader_circle_path = 33;
    public static final int ucrop_loader_circle_scale = 34;
  }

  /**
   * Attribute ids run from 559 to 688 with no gaps, also in the alphabetical order of the names.
   * That range lies above the animation range, so no value appears in both groups.
   */
  public static final class attr {
    /**
     * This is the lowest attribute id. A new attribute sorting before this name would shift every
     * value in this block up by one.
     */
    public static final int subtitleTextAppearance = 559;
    public static final int subtitleTextColor = 560;
    public static final int subtitleTextStyle = 561;
    public static final int suggestionRowLayout = 562;
    public static final int switchMinWidth = 563;
    public static final int switchPadding = 564;
    public static final int switchStyle = 565;
    public static final int switchTextAppearance = 566;
    public static final int tabBackground = 567;
    public static final int tabContentStart = 568;
    public static final int tabGravity = 569;
    public static final int tabIconTint = 570;
    public static final int tabIconTintMode = 571;
    public static final int tabIndicator = 572;
    public static final int tabIndicatorAnimationDuration = 573;
    public static final int tabIndicatorColor = 574;
    public static final int tabIndicatorFullWidth = 575;
    public static final int tabIndicatorGravity = 576;
    public static final int tabIndicatorHeight = 577;
    public static final int tabInlineLabel = 578;
    public static final int tabMaxWidth = 579;
    public static final int tabMinWidth = 580;
    public static final int tabMode = 581;
    public static final int tabPadding = 582;
    public static final int tabPaddingBottom = 583;
    public static final int tabPaddingEnd = 584;
    public static final int tabPaddingStart = 585;
    public static final int tabPaddingTop = 586;
    public static final int tabRippleColor = 587;
    public static final int tabSelectedTextColor = 588;
    public static final int tabStyle = 589;
    public static final int tabTextAppearance = 590;
    public static final int tabTextColor = 591;
    public static final int tabUnboundedRipple = 592;
    public static final int textAllCaps = 593;
    public static final int textAppearanceBody1 = 594;
    public static final int textAppearanceBody2 = 595;
    public static final int textAppearanceButton = 596;
    public static final int textAppearanceCaption = 597;
    public static final int textAppearanceHeadline1 = 598;
    public static final int textAppearanceHeadline2 = 599;
    public static final int textAppearanceHeadline3 = 600;
    public static final int textAppearanceHeadline4 = 601;
    public static final int textAppearanceHeadline5 = 602;
    public static final int textAppearanceHeadline6 = 603;
    public static final int textAppearanceLargePopupMenu = 604;
    public static final int textAppearanceLineHeightEnabled = 605;
    public static final int textAppearanceListItem = 606;
    public static final int textAppearanceListItemSecondary = 607;
    public static final int textAppearanceListItemSmall = 608;
    public static final int textAppearanceOverline = 609;
    public static final int textAppearancePopupMenuHeader = 610;
    public static final int textAppearanceSearchResultSubtitle = 611;
    public static final int textAppearanceSearchResultTitle = 612;
    public static final int textAppearanceSmallPopupMenu = 613;
    public static final int textAppearanceSubtitle1 = 614;
    public static final int textAppearanceSubtitle2 = 615;
    public static final int textColorAlertDialogListItem = 616;
    public static final int textColorSearchUrl = 617;
    public static final int textEndPadding = 618;
    public static final int textInputStyle = 619;
    public static final int textLocale = 620;
    public static final int textStartPadding = 621;
    public static final int theme = 622;
    public static final int themeLineHeight = 623;
    public static final int thickness = 624;
    public static final int thumbTextPadding = 625;
    public static final int thumbTint = 626;
    public static final int thumbTintMode = 627;
    public static final int tickMark = 628;
    public static final int tickMarkTint = 629;
    public static final int tickMarkTintMode = 630;
    public static final int tint = 631;
    public static final int tintMode = 632;
    public static final int title = 633;
    public static final int titleEnabled = 634;
    public static final int titleMargin = 635;
    public static final int titleMarginBottom = 636;
    public static final int titleMarginEnd = 637;
    public static final int titleMarginStart = 638;
    public static final int titleMarginTop = 639;
    public static final int titleMargins = 640;
    public static final int titleTextAppearance = 641;
    public static final int titleTextColor = 642;
    public static final int titleTextStyle = 643;
    public static final int toolbarId = 644;
    public static final int toolbarNavigationButtonStyle = 645;
    public static final int toolbarStyle = 646;
    public static final int tooltipForegroundColor = 647;
    public static final int tooltipFrameBackground = 648;
    public static final int tooltipText = 649;
    public static final int track = 650;
    public static final int trackTint = 651;
    public static final int trackTintMode = 652;
    public static final int ttcIndex = 653;
    /**
     * The ucrop_ attributes sit between ttcIndex and useCompatPadding because of the name order,
     * not by library. Keep them in that position so the numbering stays consecutive.
     */
    public static final int ucrop_artv_ratio_title = 654;
    public static final int ucrop_artv_ratio_x = 655;
    public static final int ucrop_artv_ratio_y = 656;
    public static final int ucrop_aspect_ratio_x = 657;
    public static final int ucrop_aspect_ratio_y = 658;
    public static final int ucrop_circle_dimmed_layer = 659;
    public static final int ucrop_dimmed_color = 660;
    public static final int ucrop_frame_color = 661;
    public static final int ucrop_frame_stroke_size = 662;
    public static final int ucrop_grid_color = 663;
    public static final int ucrop_grid_column_count = 664;
    public static final int ucrop_grid_row_count = 665;
    public static final int ucrop_grid_stroke_size = 666;
    public static final int ucrop_show_frame = 667;
    public static final int ucrop_show_grid = 668;
    public static final int ucrop_show_oval_crop_frame = 669;
    public static final int useCompatPadding = 670;
    public static final int useDefaultFont = 671;
    public static final int useMaterialThemeColors = 672;
    public static final int useTibetanStrings = 673;
    public static final int viewInflaterClass = 674;
    public static final int voiceIcon = 675;
    public static final int windowActionBar = 676;
    public static final int windowActionBarOverlay = 677;
    public static final int windowActionModeOverlay = 678;
    public static final int windowFixedHeightMajor = 679;
    public static final int windowFixedHeightMinor = 680;
    public static final int windowFixedWidthMajor = 681;
    public static final int windowFixedWidthMinor = 682;
    public static final int windowMinWidthMajor = 683;
    public static final int windowMinWidthMinor = 684;
    public static final int windowNoTitle = 685;
    public static final int yearSelectedStyle = 686;
    public static final int yearStyle = 687;
    public static final int yearTodayStyle = 688;
  }
}
