package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f0400d1;

    public static final int cardCornerRadius = 0x7f0400d2;

    public static final int cardElevation = 0x7f0400d3;

    public static final int cardMaxElevation = 0x7f0400d5;

    public static final int cardPreventCornerOverlap = 0x7f0400d6;

    public static final int cardUseCompatPadding = 0x7f0400d7;

    public static final int cardViewStyle = 0x7f0400d8;

    public static final int contentPadding = 0x7f040169;

    public static final int contentPaddingBottom = 0x7f04016a;

    public static final int contentPaddingLeft = 0x7f04016c;

    public static final int contentPaddingRight = 0x7f04016d;

    public static final int contentPaddingTop = 0x7f04016f;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f0600a8;

    public static final int cardview_light_background = 0x7f0600a9;

    public static final int cardview_shadow_end_color = 0x7f0600aa;

    public static final int cardview_shadow_start_color = 0x7f0600ab;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070091;

    public static final int cardview_default_elevation = 0x7f070092;

    public static final int cardview_default_radius = 0x7f070093;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f120036;

    public static final int CardView = 0x7f120142;

    public static final int CardView_Dark = 0x7f120143;

    public static final int CardView_Light = 0x7f120144;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f0400d1, 0x7f0400d2, 0x7f0400d3, 0x7f0400d5, 0x7f0400d6, 0x7f0400d7, 0x7f040169, 0x7f04016a, 0x7f04016c, 0x7f04016d, 0x7f04016f };

    public static final int CardView_android_minHeight = 1;

    public static final int CardView_android_minWidth = 0;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
