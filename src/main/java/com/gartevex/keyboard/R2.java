/*
 * Holds int identifiers in five nested classes, anim, attr, id, styleable and style, each field a
 * public static final int so that other code can name an entry by a symbolic constant instead of a
 * bare number. There are no methods, no mutable state and no call order; each nested class is a
 * flat namespace reached as R2.anim, R2.id and so on. The groups occupy disjoint numeric ranges,
 * 1–34, 559–688, 2000–2008, 2734–2863 and 4097–4281, so no two constants in this file share a
 * value, whether in the same class or in different ones. Because every field is a constant
 * variable, Java inlines its value into each class that reads it.
 */
package com.gartevex.keyboard;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one that
 * nothing here needs, since every member is static. Because each value is inlined at compile time,
 * a change to any number reaches a caller only when that caller is recompiled. A caller built
 * against the old number keeps it and would then silently refer to whatever entry now holds it. A
 * switch over these values compiles only while the case labels are distinct, which the disjoint
 * ranges keep true even across classes.
 */
public final class R2 {

  /**
   * Animation identifiers run from 1 to 34 with no gaps, in alphabetical order of the names.
   * Inserting a new name at its alphabetical place would therefore shift every later value by one.
   * For example, a name sorting between abc_popup_exit and abc_shrink_fade_out_from_bottom would
   * take 6 and push abc_shrink_fade_out_from_bottom to 7. No constant in this file uses the values
   * 35 through 558.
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
    /**
     * The six checkbox entries, 13 to 18, form a to-checked trio (box_inner, box_outer, icon_null)
     * and a to-unchecked trio (box_inner, check_path, icon_null). The parts differ between the
     * trios, so no fixed offset maps one direction onto the other: 13 + 3 = 16 happens to match
     * box_inner, but 14 + 3 = 17 lands on check_path, not on a box_outer entry.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 13;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 14;
    public static final int btn_checkbox_to_checked_icon_null_animation = 15;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 16;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 17;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 18;
    /**
     * The radio entries, unlike the checkbox ones, list the same three parts in the same order for
     * both directions: dot_group, ring_outer and ring_outer_path, at 19–21 for off and 22–24 for
     * on. Each on value is therefore the matching off value plus 3, for example 19 + 3 = 22 for
     * dot_group and 21 + 3 = 24 for ring_outer_path.
     */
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
    /**
     * The two ucrop loader entries close the class, and 34 is the highest anim value.
     */
    public static final int ucrop_loader_circle_path = 33;
    public static final int ucrop_loader_circle_scale = 34;
  }

  /**
   * Attribute identifiers run without gaps from 559 to 688, which is 688 − 559 + 1 = 130
   * constants. Several names here reappear as suffixes of styleable constants, but no single
   * offset links the two classes. Each pairing below gives its own difference, so a styleable
   * value can't be computed from an attribute value with one formula.
   */
  public static final class attr {
    public static final int subtitleTextAppearance = 559;
    public static final int subtitleTextColor = 560;
    public static final int subtitleTextStyle = 561;
    public static final int suggestionRowLayout = 562;
    /**
     * The switch attributes pair with SwitchCompat styleable entries, but the offset changes
     * partway through. switchMinWidth 563 maps to 4123 and switchPadding 564 maps to 4124, a
     * difference of 3560. switchStyle 565 has no SwitchCompat counterpart, so switchTextAppearance
     * 566 maps to 4125, a difference of only 3559.
     */
    public static final int switchMinWidth = 563;
    public static final int switchPadding = 564;
    public static final int switchStyle = 565;
    public static final int switchTextAppearance = 566;
    /**
     * The tab attributes 567–592 pair with TabLayout styleable entries 4136–4160, which is one
     * fewer. tabBackground 567 maps to 4136, a difference of 3569, and that holds up to
     * tabSelectedTextColor 588 → 4157. tabStyle 589 has no TabLayout entry, so tabTextAppearance
     * 590 maps to 4158, a difference of 3568, and tabUnboundedRipple 592 maps to 4160.
     */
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
    /**
     * textAllCaps 593 and textLocale 620 are far apart here, yet their TextAppearance counterparts
     * sit next to each other at 4175 and 4176. Neighbouring positions in one class therefore say
     * nothing about neighbouring positions in the other.
     */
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
    /**
     * theme sits at 622, and its styleable counterpart View_theme is 4258. From textStartPadding
     * onward the attribute names don't keep strict alphabetical order, since theme follows names
     * that begin with text. Code must look entries up by name rather than by position.
     */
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
     * The sixteen ucrop attributes, 654–669, line up one for one and in the same order with the
     * styleable constants 4266–4281. Each styleable value in that run equals its attribute value
     * plus 3612. For example ucrop_grid_color is 663 and ucrop_UCropView_ucrop_grid_color is 4275,
     * and ucrop_show_grid is 668 against 4280. Reordering either block would break that
     * correspondence.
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
    /**
     * useMaterialThemeColors 672 maps to SwitchMaterial_useMaterialThemeColors 4132, a difference
     * of 3460. That is yet another offset, which confirms there is no general rule between the two
     * classes.
     */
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
    /**
     * yearTodayStyle closes the attribute range at 688. No constant in this file takes a value
     * from 689 to 1999.
     */
    public static final int yearTodayStyle = 688;
  }

  /**
   * View ids bound by the popup views, from 2000 in the alphabetical order of the names, clear of
   * every other group.
   */
  public static final class id {
    /**
     * close takes the base value 2000, and the nine ids end at 2008. Because the values follow
     * name order, inserting a name such as one sorting between edit_text and input_container would
     * move input_container to 2004 and root to 2005. Any layout or lookup compiled against the old
     * numbers would then resolve to the wrong view.
     */
    public static final int close = 2000;
    public static final int convert = 2001;
    public static final int edit_text = 2002;
    /**
     * input_container 2003 and translate_input_container 2007 are distinct values, as are root
     * 2004 and translate_root 2008. A lookup with one id of such a pair never finds the view bound
     * to the other.
     */
    public static final int input_container = 2003;
    public static final int root = 2004;
    /**
     * source_language_icon 2005 and source_language_image 2006 are separate ids despite the
     * similar names. Code that binds one and reads the other gets no match.
     */
    public static final int source_language_icon = 2005;
    public static final int source_language_image = 2006;
    public static final int translate_input_container = 2007;
    public static final int translate_root = 2008;
  }

  /**
   * Styleable values run from 4097 to 4281 without a gap. Owner prefixes ascend in character-code
   * order, which puts the lowercase ucrop_ owners after every capitalized one. The declaration
   * order departs from the numbers in two places, so callers must use the names and never the
   * position of a line.
   */
  public static final class styleable {

    /**
     * ShapeAppearance_cornerSizeTopRight holds 4097, the lowest styleable value. No other class in
     * this file reaches that range, since style stops at 2863.
     */
    public static final int ShapeAppearance_cornerSizeTopRight = 4097;
    public static final int Snackbar_snackbarButtonStyle = 4098;
    /**
     * The SnackbarLayout entries take 4100–4103 although Snackbar_snackbarStyle, declared after
     * them, holds 4099. The two Snackbar_ constants are therefore numbered consecutively at 4098
     * and 4099 even though their lines are apart, and the SnackbarLayout run resumes at 4104 after
     * that line.
     */
    public static final int SnackbarLayout_android_maxWidth = 4100;
    public static final int SnackbarLayout_actionTextColorAlpha = 4101;
    public static final int SnackbarLayout_animationMode = 4102;
    public static final int SnackbarLayout_backgroundOverlayColorAlpha = 4103;
    public static final int Snackbar_snackbarStyle = 4099;
    public static final int SnackbarLayout_elevation = 4104;
    public static final int SnackbarLayout_maxActionInlineWidth = 4105;
    /**
     * The Spinner entries keep a fixed order that isn't alphabetical: entries 4106,
     * popupBackground 4107, prompt 4108 and dropDownWidth 4109, then popupTheme 4110. Sorting
     * these lines changes nothing, because each value is written out. Renumbering them to match a
     * sort would change what every compiled caller reads.
     */
    public static final int Spinner_android_entries = 4106;
    public static final int Spinner_android_popupBackground = 4107;
    public static final int Spinner_android_prompt = 4108;
    public static final int Spinner_android_dropDownWidth = 4109;
    public static final int Spinner_popupTheme = 4110;
    /**
     * StateListDrawable fills 4111–4116 and StateListDrawableItem follows at 4117. The Item owner
     * is a separate prefix, so its single entry isn't part of the six-entry run before it.
     */
    public static final int StateListDrawable_android_dither = 4111;
    public static final int StateListDrawable_android_visible = 4112;
    public static final int StateListDrawable_android_variablePadding = 4113;
    public static final int StateListDrawable_android_constantSize = 4114;
    public static final int StateListDrawable_android_enterFadeDuration = 4115;
    public static final int StateListDrawable_android_exitFadeDuration = 4116;
    public static final int StateListDrawableItem_android_drawable = 4117;
    /**
     * The SwitchCompat entries run 4118–4131, fourteen values. The android_ ones (textOn, textOff,
     * thumb) come first at 4118–4120, before the unprefixed ones in name order.
     */
    public static final int SwitchCompat_android_textOn = 4118;
    public static final int SwitchCompat_android_textOff = 4119;
    public static final int SwitchCompat_android_thumb = 4120;
    public static final int SwitchCompat_showText = 4121;
    public static final int SwitchCompat_splitTrack = 4122;
    public static final int SwitchCompat_switchMinWidth = 4123;
    public static final int SwitchCompat_switchPadding = 4124;
    public static final int SwitchCompat_switchTextAppearance = 4125;
    public static final int SwitchCompat_thumbTextPadding = 4126;
    public static final int SwitchCompat_thumbTint = 4127;
    public static final int SwitchCompat_thumbTintMode = 4128;
    public static final int SwitchCompat_track = 4129;
    public static final int SwitchCompat_trackTint = 4130;
    public static final int SwitchCompat_trackTintMode = 4131;
    public static final int SwitchMaterial_useMaterialThemeColors = 4132;
    public static final int TabItem_android_icon = 4133;
    public static final int TabItem_android_layout = 4134;
    public static final int TabItem_android_text = 4135;
    public static final int TabLayout_tabBackground = 4136;
    public static final int TabLayout_tabContentStart = 4137;
    public static final int TabLayout_tabGravity = 4138;
    public static final int TabLayout_tabIconTint = 4139;
    public static final int TabLayout_tabIconTintMode = 4140;
    public static final int TabLayout_tabIndicator = 4141;
    public static final int TabLayout_tabIndicatorAnimationDuration = 4142;
    public static final int TabLayout_tabIndicatorColor = 4143;
    public static final int TabLayout_tabIndicatorFullWidth = 4144;
    public static final int TabLayout_tabIndicatorGravity = 4145;
    public static final int TabLayout_tabIndicatorHeight = 4146;
    public static final int TabLayout_tabInlineLabel = 4147;
    public static final int TabLayout_tabMaxWidth = 4148;
    public static final int TabLayout_tabMinWidth = 4149;
    public static final int TabLayout_tabMode = 4150;
    public static final int TabLayout_tabPadding = 4151;
    public static final int TabLayout_tabPaddingBottom = 4152;
    public static final int TabLayout_tabPaddingEnd = 4153;
    public static final int TabLayout_tabPaddingStart = 4154;
    public static final int TabLayout_tabPaddingTop = 4155;
    public static final int TabLayout_tabRippleColor = 4156;
    public static final int TabLayout_tabSelectedTextColor = 4157;
    public static final int TabLayout_tabTextAppearance = 4158;
    public static final int TabLayout_tabTextColor = 4159;
    public static final int TabLayout_tabUnboundedRipple = 4160;
    /**
     * The TextAppearance run covers 4161–4176. The android_ entries hold 4161–4172, but
     * android_fontFamily 4171 and android_textFontWeight 4172 are declared after the unprefixed
     * fontFamily 4173 through textLocale 4176. The android_ and unprefixed fontFamily constants
     * are distinct values, 4171 and 4173.
     */
    public static final int TextAppearance_android_textSize = 4161;
    public static final int TextAppearance_android_typeface = 4162;
    public static final int TextAppearance_android_textStyle = 4163;
    public static final int TextAppearance_android_textColor = 4164;
    public static final int TextAppearance_android_textColorHint = 4165;
    public static final int TextAppearance_android_textColorLink = 4166;
    public static final int TextAppearance_android_shadowColor = 4167;
    public static final int TextAppearance_android_shadowDx = 4168;
    public static final int TextAppearance_android_shadowDy = 4169;
    public static final int TextAppearance_android_shadowRadius = 4170;
    public static final int TextAppearance_fontFamily = 4173;
    public static final int TextAppearance_fontVariationSettings = 4174;
    public static final int TextAppearance_textAllCaps = 4175;
    public static final int TextAppearance_textLocale = 4176;
    public static final int TextAppearance_android_fontFamily = 4171;
    public static final int TextAppearance_android_textFontWeight = 4172;
    /**
     * TextInputLayout is the largest block, 4177 to 4220, which is 4220 − 4177 + 1 = 44 entries.
     * Like the other owners, it places its android_ entries first.
     */
    public static final int TextInputLayout_android_textColorHint = 4177;
    public static final int TextInputLayout_android_hint = 4178;
    public static final int TextInputLayout_boxBackgroundColor = 4179;
    public static final int TextInputLayout_boxBackgroundMode = 4180;
    public static final int TextInputLayout_boxCollapsedPaddingTop = 4181;
    public static final int TextInputLayout_boxCornerRadiusBottomEnd = 4182;
    public static final int TextInputLayout_boxCornerRadiusBottomStart = 4183;
    public static final int TextInputLayout_boxCornerRadiusTopEnd = 4184;
    public static final int TextInputLayout_boxCornerRadiusTopStart = 4185;
    public static final int TextInputLayout_boxStrokeColor = 4186;
    public static final int TextInputLayout_boxStrokeWidth = 4187;
    public static final int TextInputLayout_counterEnabled = 4188;
    public static final int TextInputLayout_counterMaxLength = 4189;
    public static final int TextInputLayout_counterOverflowTextAppearance = 4190;
    public static final int TextInputLayout_counterOverflowTextColor = 4191;
    public static final int TextInputLayout_counterTextAppearance = 4192;
    public static final int TextInputLayout_counterTextColor = 4193;
    public static final int TextInputLayout_endIconContentDescription = 4194;
    public static final int TextInputLayout_endIconDrawable = 4195;
    public static final int TextInputLayout_endIconMode = 4196;
    public static final int TextInputLayout_endIconTint = 4197;
    public static final int TextInputLayout_endIconTintMode = 4198;
    public static final int TextInputLayout_errorEnabled = 4199;
    public static final int TextInputLayout_errorTextAppearance = 4200;
    public static final int TextInputLayout_errorTextColor = 4201;
    public static final int TextInputLayout_helperText = 4202;
    public static final int TextInputLayout_helperTextEnabled = 4203;
    public static final int TextInputLayout_helperTextTextAppearance = 4204;
    public static final int TextInputLayout_helperTextTextColor = 4205;
    public static final int TextInputLayout_hintAnimationEnabled = 4206;
    public static final int TextInputLayout_hintEnabled = 4207;
    public static final int TextInputLayout_hintTextAppearance = 4208;
    public static final int TextInputLayout_hintTextColor = 4209;
    /**
     * The five passwordToggle entries hold 4210–4214 and sit between the hint entries and the
     * shape entries. Their values stay contiguous only while no name is added inside this block.
     */
    public static final int TextInputLayout_passwordToggleContentDescription = 4210;
    public static final int TextInputLayout_passwordToggleDrawable = 4211;
    public static final int TextInputLayout_passwordToggleEnabled = 4212;
    public static final int TextInputLayout_passwordToggleTint = 4213;
    public static final int TextInputLayout_passwordToggleTintMode = 4214;
    public static final int TextInputLayout_shapeAppearance = 4215;
    public static final int TextInputLayout_shapeAppearanceOverlay = 4216;
    public static final int TextInputLayout_startIconContentDescription = 4217;
    public static final int TextInputLayout_startIconDrawable = 4218;
    public static final int TextInputLayout_startIconTint = 4219;
    public static final int TextInputLayout_startIconTintMode = 4220;
    public static final int ThemeEnforcement_android_textAppearance = 4221;
    public static final int ThemeEnforcement_enforceMaterialTheme = 4222;
    public static final int ThemeEnforcement_enforceTextAppearance = 4223;
    /**
     * The Toolbar entries run 4224–4253, thirty values. The android_ ones, gravity and minHeight,
     * come first at 4224 and 4225.
     */
    public static final int Toolbar_android_gravity = 4224;
    public static final int Toolbar_android_minHeight = 4225;
    public static final int Toolbar_buttonGravity = 4226;
    public static final int Toolbar_collapseContentDescription = 4227;
    public static final int Toolbar_collapseIcon = 4228;
    public static final int Toolbar_contentInsetEnd = 4229;
    public static final int Toolbar_contentInsetEndWithActions = 4230;
    public static final int Toolbar_contentInsetLeft = 4231;
    public static final int Toolbar_contentInsetRight = 4232;
    public static final int Toolbar_contentInsetStart = 4233;
    public static final int Toolbar_contentInsetStartWithNavigation = 4234;
    public static final int Toolbar_logo = 4235;
    public static final int Toolbar_logoDescription = 4236;
    public static final int Toolbar_maxButtonHeight = 4237;
    public static final int Toolbar_menu = 4238;
    public static final int Toolbar_navigationContentDescription = 4239;
    public static final int Toolbar_navigationIcon = 4240;
    public static final int Toolbar_popupTheme = 4241;
    public static final int Toolbar_subtitle = 4242;
    public static final int Toolbar_subtitleTextAppearance = 4243;
    public static final int Toolbar_subtitleTextColor = 4244;
    public static final int Toolbar_title = 4245;
    public static final int Toolbar_titleMargin = 4246;
    public static final int Toolbar_titleMarginBottom = 4247;
    public static final int Toolbar_titleMarginEnd = 4248;
    public static final int Toolbar_titleMarginStart = 4249;
    public static final int Toolbar_titleMarginTop = 4250;
    public static final int Toolbar_titleMargins = 4251;
    public static final int Toolbar_titleTextAppearance = 4252;
    public static final int Toolbar_titleTextColor = 4253;
    /**
     * The View_ entries 4254–4258 precede ViewBackgroundHelper, ViewPager2 and ViewStubCompat,
     * because a longer prefix sorts after the shorter one it extends. View_theme 4258 and
     * View_android_theme 4254 are different constants.
     */
    public static final int View_android_theme = 4254;
    public static final int View_android_focusable = 4255;
    public static final int View_paddingEnd = 4256;
    public static final int View_paddingStart = 4257;
    public static final int View_theme = 4258;
    public static final int ViewBackgroundHelper_android_background = 4259;
    public static final int ViewBackgroundHelper_backgroundTint = 4260;
    public static final int ViewBackgroundHelper_backgroundTintMode = 4261;
    public static final int ViewPager2_android_orientation = 4262;
    public static final int ViewStubCompat_android_id = 4263;
    public static final int ViewStubCompat_android_layout = 4264;
    public static final int ViewStubCompat_android_inflatedId = 4265;
    /**
     * The ucrop_AspectRatioTextView entries take 4266–4268 and the ucrop_UCropView entries
     * 4269–4281. With show_oval_crop_frame at 4281, the styleable class ends, and so do all values
     * in this file.
     */
    public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 4266;
    public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 4267;
    public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 4268;
    public static final int ucrop_UCropView_ucrop_aspect_ratio_x = 4269;
    public static final int ucrop_UCropView_ucrop_aspect_ratio_y = 4270;
    public static final int ucrop_UCropView_ucrop_circle_dimmed_layer = 4271;
    public static final int ucrop_UCropView_ucrop_dimmed_color = 4272;
    public static final int ucrop_UCropView_ucrop_frame_color = 4273;
    public static final int ucrop_UCropView_ucrop_frame_stroke_size = 4274;
    public static final int ucrop_UCropView_ucrop_grid_color = 4275;
    public static final int ucrop_UCropView_ucrop_grid_column_count = 4276;
    public static final int ucrop_UCropView_ucrop_grid_row_count = 4277;
    public static final int ucrop_UCropView_ucrop_grid_stroke_size = 4278;
    public static final int ucrop_UCropView_ucrop_show_frame = 4279;
    public static final int ucrop_UCropView_ucrop_show_grid = 4280;
    public static final int ucrop_UCropView_ucrop_show_oval_crop_frame = 4281;
  }

  /**
   * Style values start at 2734 and run without a gap to 2853, then resume at 2861 and end at 2863.
   * No constant in this file holds 2854 through 2860.
   */
  public static final class style {

    /**
     * ActionBar_Title_UCrop 2734 gets a lower number than ActionBar_UCrop 2735 even though the
     * second name is shorter. This is the first instance of the numbering pattern described
     * further down.
     */
    public static final int ActionBar_Title_UCrop = 2734;
    public static final int ActionBar_UCrop = 2735;
    public static final int AlertDialog_AppCompat = 2736;
    public static final int AlertDialog_AppCompat_Light = 2737;
    public static final int Animation_AppCompat_Dialog = 2738;
    public static final int Animation_AppCompat_DropDownUp = 2739;
    public static final int Animation_AppCompat_Tooltip = 2740;
    public static final int Animation_Design_BottomSheetDialog = 2741;
    public static final int Animation_MaterialComponents_BottomSheetDialog = 2742;
    public static final int AppTheme = 2743;
    /**
     * AppThemeFullscreen 2745 is declared before AppTheme_IME 2744. In every pair shown in which
     * one name continues a shared stem with an underscore and another continues it with a letter,
     * the underscore name holds the lower number. The same holds for
     * Base_DialogWindowTitle_AppCompat 2752 against Base_DialogWindowTitleBackground_AppCompat
     * 2753, and for each DialogWhenLarge entry, which is declared ahead of its Dialog_ siblings
     * but numbered after them.
     */
    public static final int AppThemeFullscreen = 2745;
    public static final int AppTheme_IME = 2744;
    public static final int Base_AlertDialog_AppCompat = 2746;
    public static final int Base_AlertDialog_AppCompat_Light = 2747;
    public static final int Base_Animation_AppCompat_Dialog = 2748;
    public static final int Base_Animation_AppCompat_DropDownUp = 2749;
    public static final int Base_Animation_AppCompat_Tooltip = 2750;
    public static final int Base_CardView = 2751;
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2753;
    public static final int Base_DialogWindowTitle_AppCompat = 2752;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 2754;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 2755;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 2756;
    public static final int Base_TextAppearance_AppCompat = 2757;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2758;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2759;
    public static final int Base_TextAppearance_AppCompat_Button = 2760;
    public static final int Base_TextAppearance_AppCompat_Caption = 2761;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2762;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2763;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2764;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2765;
    public static final int Base_TextAppearance_AppCompat_Headline = 2766;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2767;
    public static final int Base_TextAppearance_AppCompat_Large = 2768;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2769;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2770;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2771;
    public static final int Base_TextAppearance_AppCompat_Medium = 2772;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2773;
    public static final int Base_TextAppearance_AppCompat_Menu = 2774;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2775;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2776;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2777;
    public static final int Base_TextAppearance_AppCompat_Small = 2778;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2779;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2780;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2781;
    public static final int Base_TextAppearance_AppCompat_Title = 2782;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2783;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2784;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2785;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2786;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2787;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2788;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2789;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2790;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2791;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2792;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2793;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2794;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2795;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2796;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2797;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2798;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2799;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2800;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2801;
    public static final int Base_TextAppearance_MaterialComponents_Badge = 2802;
    public static final int Base_TextAppearance_MaterialComponents_Button = 2803;
    public static final int Base_TextAppearance_MaterialComponents_Headline6 = 2804;
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 2805;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2806;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2807;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2808;
    public static final int Base_Theme_AppCompat = 2809;
    public static final int Base_Theme_AppCompat_CompactMenu = 2810;
    public static final int Base_Theme_AppCompat_Dialog = 2811;
    /**
     * Base_Theme_AppCompat_DialogWhenLarge is 2815 while Dialog_Alert, Dialog_FixedSize and
     * Dialog_MinWidth take 2812–2814. Reading the lines top to bottom gives 2815, 2812, 2813,
     * 2814, so no loop may assume these values increase line by line.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2815;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2812;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2813;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2814;
    public static final int Base_Theme_AppCompat_Light = 2816;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2817;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2818;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2822;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2819;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2820;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2821;
    /**
     * The MaterialComponents themes span 2823–2841 and repeat the AppCompat pattern, adding Bridge
     * variants that each take the number right after their base: Base_Theme_MaterialComponents
     * 2823 and Bridge 2824, Light 2832 and Light_Bridge 2833.
     */
    public static final int Base_Theme_MaterialComponents = 2823;
    public static final int Base_Theme_MaterialComponents_Bridge = 2824;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2825;
    public static final int Base_Theme_MaterialComponents_Dialog = 2826;
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2831;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2827;
    public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 2828;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2829;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2830;
    public static final int Base_Theme_MaterialComponents_Light = 2832;
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2833;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2834;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2835;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2836;
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2841;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2837;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 2838;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2839;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2840;
    public static final int Base_ThemeOverlay_AppCompat = 2842;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2843;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2844;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2845;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2846;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2847;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2848;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2849;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2850;
    public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2851;
    /**
     * Base_V14_Theme_MaterialComponents_Bridge is 2853 but the next declared constant is 2861. The
     * value after it must therefore be read by name and not computed as 2853 + 1 = 2854, which no
     * constant here holds.
     */
    public static final int Base_V14_Theme_MaterialComponents = 2852;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2853;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2861;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2862;
    /**
     * 2863 is the highest style value. Any number from 2864 up to 4096 is held by no constant in
     * this file.
     */
    public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2863;
  }
}
