package io.github.sellelor.cardkit.monetization;

public final class R {
  private R() {}
}
