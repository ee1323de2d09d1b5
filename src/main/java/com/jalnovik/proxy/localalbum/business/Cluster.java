/*
 * Groups local images with a name, address, GPS position and selection flag, and works out how
 * many fixed-size pages the images fill. pageCount only changes in computePages or
 * computePagesWithOffset, so call one of them after the last addImage.
 */
package com.jalnovik.proxy.localalbum.business;

import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class Cluster
{
  private String name;
  private GpsInfoObj gpsInfo;
  private String address;
  private boolean selected;
  private ArrayList<LocalImageInfo> images = new ArrayList();

  private int pageCount;

  public Cluster()
  {
    Zygote.class.getName();
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setGpsInfo(GpsInfoObj gpsInfo) {
    this.gpsInfo = gpsInfo;
  }

  public GpsInfoObj getGpsInfo() {
    return this.gpsInfo;
  }

  public String getAddress() {
    return this.address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void addImage(LocalImageInfo image) {
    this.images.add(image);
  }

  public int getImageCount() {
    return this.images.size();
  }

  public int getPageCount() {
    return this.pageCount;
  }

  public void computePages(int countPerPage) {
    // Uses ceiling division: 10 images at 4 per page gives (10 + 3) / 4 = 3. A countPerPage of 0
    // throws ArithmeticException.
    this.pageCount = ((this.images.size() + countPerPage - 1) / countPerPage);
  }

  public void computePagesWithOffset(int countPerPage, int offset) {
    // Counts offset extra slots before the images: 10 images with offset 2 at 4 per page gives (10
    // + 2 + 3) / 4 = 3.
    this.pageCount = ((this.images.size() + offset + countPerPage - 1) / countPerPage);
  }

  public LocalImageInfo getLastImage() {
    return this.images.size() == 0 ? null : this.images.get(this.images.size() - 1);
  }

  public LocalImageInfo getFirstImage() {
    return this.images.size() == 0 ? null : this.images.get(0);
  }

  public ArrayList<LocalImageInfo> getImages() {
    // Returns the internal list itself, so changes made by the caller alter this cluster.
    return this.images;
  }
}
