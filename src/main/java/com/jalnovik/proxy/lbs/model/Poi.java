/*
 * Represents a place as a Parcelable whose values all live in one Bundle. The EXTRA_* constants
 * name the keys, and each getter reads one key back. writeToParcel and CREATOR move the whole
 * Bundle across a Parcel, and copies go through setTo, which swaps in another instance's entries.
 */
package com.jalnovik.proxy.lbs.model;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

@Public
public class Poi
  implements Parcelable
{

  @Public
  public static final String EXTRA_ID = "id";

  @Public
  public static final String EXTRA_NAME = "name";

  @Public
  public static final String EXTRA_TYPE = "type";

  @Public
  public static final String EXTRA_TYPE_NAME = "type_name";

  @Public
  public static final String EXTRA_ADDRESS = "address";

  @Public
  public static final String EXTRA_DISTANCE = "distance";

  @Public
  public static final String EXTRA_PHONE_NUMBER = "phone_number";

  @Public
  public static final String EXTRA_LOCATION = "location";
  /**
   * This is the single store for every field. It is final, so copies replace its contents rather
   * than the reference.
   */
  private final Bundle mExtras = new Bundle();

  @Public
  public Bundle getExtras()
  {
    return this.mExtras;
  }

  @Public
  public String getId()
  {
    // Reads the same key as EXTRA_ID and returns null when the key was never put.
    return getExtras().getString("id");
  }

  @Public
  public String getName()
  {
    return getExtras().getString("name");
  }

  @Public
  public int getType()
  {
    // Bundle.getInt yields 0 when type was never put, so 0 also means unset.
    return getExtras().getInt("type");
  }

  @Public
  public String getTypeName()
  {
    return getExtras().getString("type_name");
  }

  @Public
  public String getAddress()
  {
    return getExtras().getString("address");
  }

  @Public
  public float getDistance()
  {
    // Falls back to 0.0 when no distance was stored.
    return getExtras().getFloat("distance");
  }

  private Poi(Parcel in)
  {
    Zygote.class.getName();
    // Reads the one Bundle that writeToParcel wrote; a null Bundle leaves this instance empty.
    Bundle b = in.readBundle();
    this.mExtras.clear();
    if (b != null)
      this.mExtras.putAll(b);
  }

  @Public
  public String getPhoneNumber()
  {
    return getExtras().getString("phone_number");
  }

  @Public
  public Location getLocation()
  {
    // Returns null when no location was stored; a different Parcelable type under this key fails
    // the cast.
    return (Location)getExtras().getParcelable("location");
  }
  public final void setTo(Poi that)
  {
    // A null source leaves the entries untouched; otherwise clearing first drops keys the source
    // lacks.
    if (that != null) {
      this.mExtras.clear();
      this.mExtras.putAll(that.mExtras);
    }
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags)
  {
    out.writeBundle(this.mExtras);
  }

  @Public
  public Poi()
  {
    Zygote.class.getName();
  }

  @Public
  public Poi(Poi that)
  {
    Zygote.class.getName();
    setTo(that);
  }

  public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>()
  {
    {
      Zygote.class.getName();
    }

    public Poi createFromParcel(Parcel in)
    {
      return new Poi(in);
    }

    public Poi[] newArray(int size)
    {
      return new Poi[size];
    }
  };
}
