/*
 * Holds a hue, saturation and lightness triple and converts it to and from an SWT RGB. The RGB
 * constructor scales each channel to 0..1 and derives all three values from the largest and
 * smallest channels. getRGB works in reverse: it picks a hue sector, rebuilds the largest channel
 * from lightness and saturation, mirrors it about lightness for the smallest, and sets the middle
 * channel from the hue's distance to the sector centre.
 */
package com.lorsalix.tuples.groupscribbles.util;

import org.eclipse.swt.graphics.RGB;

public class HSL
{

  /**
   * Hue is in degrees; saturation and lightness run 0..1 when set by the RGB constructor, but no
   * setter clamps them.
   */
  private double mHue = 0.0d;
  private double mSat = 0.0d;
  private double mLum = 0.0d;

  public HSL(double aHue, double aSat, double aLum)
  {
    mHue = aHue;
    mSat = aSat;
    mLum = aLum;
  }


  /**
   * Create an HSL from a given RGB.
   * @param aRGB An RGB
   */
  public HSL(RGB aRGB)
  {
    double r = aRGB.red / 255.0;
    double g = aRGB.green / 255.0;
    double b = aRGB.blue / 255.0;
    double max = Math.max(r, Math.max(g, b));
    double min = Math.min(r, Math.min(g, b));

    // Example: RGB(255,0,0) gives max 1, min 0, lightness 0.5, saturation 1 and, with red largest,
    // hue 0.
    mLum = 0.5d * (max + min);
    if (max == min)
    {
      mHue = 0;
      mSat = 0;
    }
    else
    {
      if (mLum <= 0.5d)
        mSat = (max - min) / (2.0d * mLum);
      else
        mSat = (max - min) / (2.0d - 2.0d * mLum);

      // In the red branch the hue is negative when blue exceeds green, for example -30; getRGB
      // still sends it to the red sector.
      if (max == r)
        mHue = (60.0d * (g - b)) / (max - min);
      else if (max == g)
        mHue = 120 + (60.0d * (b - r)) / (max - min);
      else
        mHue = 240 + (60.0d * (r - g)) / (max - min);
    }
  }

  public double getH()
  {
    return mHue;
  }

  public void setH(double H)
  {
    mHue = H;
  }

  public double getL()
  {
    return mLum;
  }

  public void setL(double L)
  {
    mLum = L;
  }

  public double getS()
  {
    return mSat;
  }

  public void setS(double S)
  {
    mSat = S;
  }

  public RGB getRGB()
  {
    RGB ret = null;

    // Sectors are centred on red at 0 and 360, green at 120 and blue at 240, and each branch
    // passes its centre as the offset.
    if (mHue < 60.0d)
      ret = getMaxRed(0);
    else if (mHue < 180.0d)
      ret = getMaxGreen();
    else if (mHue < 300.0d)
      ret = getMaxBlue();
    else
      ret = getMaxRed(360);

    return ret;
  }


  private RGB getMaxRed(int aOffset)
  {
    double r = getMax(), g, b;
    double temp = getOneMinusOther(r, aOffset);
    if (temp > 0)
    {
      b = getMin(r);
      g = b + temp;
    }
    else
    {
      g = getMin(r);
      b = g + -temp;
    }

    if (r > 1.0 || g > 1.0 || b > 1.0)
      System.out.println("ERROR:");

    return getRGB(r, g, b);
  }


  private RGB getMaxGreen()
  {
    double g = getMax(), r, b;
    double temp = getOneMinusOther(g, 120.0d);

    if (temp > 0.0d)
    {
      r = getMin(g);
      b = r + temp;
    }
    else
    {
      b = getMin(g);
      r = b + -temp;
    }

    if (r > 1.0 || g > 1.0 || b > 1.0)
      System.out.println("ERROR:");

    return getRGB(r, g, b);
  }


  private RGB getMaxBlue()
  {
    double b = getMax(), r, g;
    double temp = getOneMinusOther(b, 240.0d);
    if (temp > 0.0d)
    {
      g = getMin(b);
      r = g + temp;
    }
    else
    {
      r = getMin(b);
      g = r + -temp;
    }

    if (r > 1.0 || g > 1.0 || b > 1.0)
      System.out.println("ERROR:");

    return getRGB(r, g, b);
  }


  /**
   * The largest channel is L(1+S) up to lightness 0.5, and L+S-LS above it; for example, L 0.5 and
   * S 1 give 1.
   */
  private double getMax()
  {
    if (mLum <= 0.5)
      return (mLum * (1.0d + mSat));
    else
      return (mLum * (1.0d - mSat) + mSat);
  }


  /**
   * This equals (max-min)(hue-offset)/60, the middle channel's height above the minimum, and its
   * sign picks which channel is the middle one. Example: hue 30, L 0.5 and S 1 give 0.5, so red
   * 255, green 127 and blue 0.
   */
  private double getOneMinusOther(double aMax, double aOffset)
  {
    return (2.0d * (aMax - mLum) * (mHue - aOffset)) / 60.0d;
  }


  private double getMin(double aMax)
  {
    return 2.0d * mLum - aMax;
  }


  /**
   * The casts truncate, so 127.5 becomes 127 rather than 128.
   */
  private RGB getRGB(double aRed, double aGreen, double aBlue)
  {
    int red = (int)(aRed * 255.0d);
    int green = (int)(aGreen * 255.0d);
    int blue = (int)(aBlue * 255.0d);
    return new RGB(red, green, blue);
  }
}
