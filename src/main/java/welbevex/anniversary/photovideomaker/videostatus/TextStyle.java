/*
 * Carries styling made of a general background plus four areas, title, message, button and footer,
 * each with its own background, typeface, text size and color, read back through getters. The
 * Builder can set only the general background, so every other getter returns null or 0.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class TextStyle
{
 private ColorDrawable background;

 private ColorDrawable titleBackground;
 private Typeface titleFont;
 private float titleSize;
 private int titleColor;

 private ColorDrawable messageBackground;
 private Typeface messageFont;
 private float messageSize;
 private int messageColor;

 private ColorDrawable buttonBackground;
 private Typeface buttonFont;
 private float buttonSize;
 private int buttonColor;

 private ColorDrawable footerBackground;
 private Typeface footerFont;
 private float footerSize;
 private int footerColor;

 public ColorDrawable getBackground()
 {
  return background;
 }

 public ColorDrawable getTitleBackground()
 {
  return titleBackground;
 }

 public Typeface getTitleFont()
 {
  return titleFont;
 }

 public float getTitleSize()
 {
  return titleSize;
 }

 public int getTitleColor()
 {
  return titleColor;
 }

 public ColorDrawable getMessageBackground()
 {
  return messageBackground;
 }

 public Typeface getMessageFont()
 {
  return messageFont;
 }

 public float getMessageSize()
 {
  return messageSize;
 }

 public int getMessageColor()
 {
  return messageColor;
 }

 public ColorDrawable getButtonBackground()
 {
  return buttonBackground;
 }

 public Typeface getButtonFont()
 {
  return buttonFont;
 }

 public float getButtonSize()
 {
  return buttonSize;
 }

 public int getButtonColor()
 {
  return buttonColor;
 }

 public ColorDrawable getFooterBackground()
 {
  return footerBackground;
 }

 public Typeface getFooterFont()
 {
  return footerFont;
 }

 public float getFooterSize()
 {
  return footerSize;
 }

 public int getFooterColor()
 {
  return footerColor;
 }

 public static class Builder {
  /**
   * The builder creates its TextStyle at construction and mutates it. build returns that same
   * object, so a setBackground call after build also changes a style already handed out.
   */
  private TextStyle style;

  public Builder() {
   style = new TextStyle();
  }

  public Builder setBackground(ColorDrawable background) {
   style.background = background;
   return this;
  }

  public TextStyle build() {
   return style;
  }
 }
}
