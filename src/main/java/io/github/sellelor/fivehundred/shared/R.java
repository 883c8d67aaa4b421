package io.github.sellelor.fivehundred.shared;

public final class R {
  private R() {}
}
