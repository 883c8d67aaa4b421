package io.github.sellelor.cardkit.ui;

public final class R {
  private R() {}

  public static final class raw {
    private raw() {}

    public static int card_place_1=0x7f090000;

    public static int card_place_2=0x7f090001;

    public static int card_place_3=0x7f090002;

    public static int card_shuffle=0x7f090003;

    public static int card_slide_1=0x7f090004;

    public static int card_slide_2=0x7f090005;

    public static int score_chips=0x7f090006;

    public static int trick_take_1=0x7f090007;

    public static int trick_take_2=0x7f090008;
  }
}
