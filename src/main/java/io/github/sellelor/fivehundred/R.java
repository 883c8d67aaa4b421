package io.github.sellelor.fivehundred;

public final class R {
  private R() {}

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f080000;

    public static int ic_launcher_background=0x7f080001;

    public static int ic_launcher_foreground=0x7f080002;

    public static int ic_launcher_monochrome=0x7f080003;

    public static int ic_launcher_round=0x7f080004;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f0a0003;
  }
}
