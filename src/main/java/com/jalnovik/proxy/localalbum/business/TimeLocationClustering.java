/*
 * Groups images into clusters by time gap and GPS distance, then reshapes those clusters.
 * cluster() feeds the list through addImage in order, comparing each image only with the last
 * image of the open cluster, so results depend on input order. Four passes then run over the
 * shared clusters list: small clusters join a preceding small one, remaining small ones join their
 * closer neighbour, clusters over 50 images are cut into pieces, and runs of date-close clusters
 * are flagged selected. The clusters list is reused across calls, and currentCluster is scratch
 * state rewritten by addImage and the split pass.
 */
package com.jalnovik.proxy.localalbum.business;

import com.jalnovik.utils.DateUtil;
import com.tencent.component.utils.image.GpsInfo;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;

public class TimeLocationClustering {
    private ArrayList<LocalImageInfo> images;
    private ArrayList<Cluster> clusters;
    private Cluster currentCluster;
    /**
     * Gaps shorter than this never start a new cluster; longer gaps below maxTimeInterval split
     * only on distance. The only constructor overwrites all four defaults.
     */
    private long minTimeInterval = 300000;
    /**
     * Gaps at or above this always start a new cluster, whatever the location.
     */
    private long maxTimeInterval = 3600000;
    /**
     * Compared, strictly greater, with distances in the unit of the 6367000 radius used below.
     */
    private int distanceThreshold = 5000;
    /**
     * Clusters with this many images or fewer count as small in both merge passes.
     */
    private int minClusterSize = 2;

    public TimeLocationClustering(int timeIntervalThresholdSeconds, int maxTimeIntervalSeconds, int distanceThreshold, int minClusterSize) {
        Zygote.class.getName();
        // Seconds become milliseconds, e.g. 300 becomes 300000.
        this.minTimeInterval = (long)(timeIntervalThresholdSeconds * 1000);
        this.maxTimeInterval = (long)(maxTimeIntervalSeconds * 1000);
        this.distanceThreshold = distanceThreshold;
        this.minClusterSize = minClusterSize;
    }

    public void cluster(final ArrayList<LocalImageInfo> images) {
        // A null list returns at once and keeps the previous images and clusters.
        if(images != null) {
            this.images = images;
            this.currentCluster = new Cluster();
            // The same list object is cleared, so a list obtained earlier from getClusters is
            // emptied too.
            if(this.clusters == null) {
                this.clusters = new ArrayList<Cluster>();
            }else{
                this.clusters.clear();
            }
            int imageCount = images.size();

            for(int i = 0; i < imageCount; ++i) {
                LocalImageInfo image = images.get(i);
                this.addImage(image);
            }

            // Merges run before the split, so a merged cluster over 50 images is still cut, and
            // marking sees the final clusters.
            this.mergeSmallClusters();
            this.mergeNeighborClusters();
            this.splitLargeClusters();
            this.markDateRangeClusters();
        }

    }

    public ArrayList<LocalImageInfo> getImages() {
        return this.images;
    }

    private void addImage(LocalImageInfo image) {
        if(image != null) {
            // Only the fresh cluster made in cluster() can be empty here; it is registered on its
            // first image, so a list of only nulls yields no clusters.
            if(this.currentCluster.getImageCount() == 0) {
                this.currentCluster.addImage(image);
                this.clusters.add(this.currentCluster);
            } else {
                boolean match = true;
                LocalImageInfo previousImage = this.currentCluster.getLastImage();
                long timeDiff = getTimeDiff(previousImage, image);
                // With default values: a 2-minute gap never splits, a 10-minute gap splits only if
                // the images are over 5000 apart, and a 2-hour gap always splits. Without usable
                // GPS only the maximum interval splits.
                if(timeDiff >= this.minTimeInterval && (timeDiff >= this.maxTimeInterval || isDistanceExceeded(image, previousImage, this.distanceThreshold))) {
                    match = false;
                }

                if(!match) {
                    this.currentCluster = new Cluster();
                    this.clusters.add(this.currentCluster);
                }

                this.currentCluster.addImage(image);
            }
        }

    }

    private void splitLargeClusters() {
        for(int i = 0; i < this.clusters.size(); ++i) {
            this.currentCluster = this.clusters.get(i);
            int imageCount = this.currentCluster.getImageCount();
            if(imageCount > 50) {
                int splitCount = this.getSplitCount(imageCount);
                // The last piece takes the remainder: 101 images give 3 pieces with step 33, sized
                // 33, 33 and 35.
                int splitStep = imageCount / splitCount;
                ArrayList splitClusters = new ArrayList(splitCount);

                for(int j = 0; j < splitCount; ++j) {
                    Cluster splitCluster = new Cluster();
                    int k;
                    if(j == splitCount - 1) {
                        for(k = j * splitStep; k < imageCount; ++k) {
                            splitCluster.addImage(this.currentCluster.getImages().get(k));
                        }
                    } else {
                        for(k = j * splitStep; k < imageCount && k < (j + 1) * splitStep; ++k) {
                            splitCluster.addImage(this.currentCluster.getImages().get(k));
                        }
                    }

                    splitClusters.add(splitCluster);
                }

                this.clusters.remove(i);
                this.clusters.addAll(i, splitClusters);
                // Skips past the inserted pieces so they are not examined again.
                i += splitCount - 1;
            }
        }

    }

    private int getSplitCount(int imageCount) {
        // Ceiling division: 100 gives 2, 101 gives 3.
        int splitCount = imageCount / 50;
        if(imageCount % 50 > 0) {
            ++splitCount;
        }

        return splitCount;
    }

    /**
     * A small cluster is appended to previousCluster when their first-image dates are within
     * DateUtil's merge span, then removed through the iterator. After a merge the target stays the
     * same, so a run of small clusters collapses into its first; after a large cluster the target
     * is null, so a small cluster right after a large one waits for the next pass.
     */
    private void mergeSmallClusters() {
        Iterator clusterIterator = this.clusters.iterator();

        Cluster previousCluster;
        Cluster cluster;
        for(previousCluster = null; clusterIterator.hasNext(); previousCluster = cluster) {
            cluster = (Cluster)clusterIterator.next();
            if(cluster.getImageCount() <= this.minClusterSize) {
                if(previousCluster != null && DateUtil.isWithinMergeSpan(previousCluster.getImages().get(0).getDate(), cluster.getImages().get(0).getDate())) {
                    previousCluster.getImages().addAll(cluster.getImages());
                    clusterIterator.remove();
                    cluster = previousCluster;
                }
            } else {
                cluster = null;
            }
        }

    }

    /**
     * Each small cluster joins one neighbour whose first-image date is within the merge span: the
     * first cluster absorbs the next, the last joins the previous, and a middle one goes toward
     * the smaller gap between its edges and the neighbour's nearest image, ties going to the next.
     */
    private void mergeNeighborClusters() {
        if(this.clusters.size() >= 2) {
            for(int i = 0; i < this.clusters.size(); ++i) {
                Cluster cluster = this.clusters.get(i);
                if(cluster.getImageCount() <= this.minClusterSize) {
                    int previousIndex = i - 1;
                    int nextIndex = i + 1;
                    Cluster previousCluster = null;
                    Cluster nextCluster = null;
                    if(previousIndex >= 0) {
                        previousCluster = this.clusters.get(previousIndex);
                    }

                    if(nextIndex <= this.clusters.size() - 1) {
                        nextCluster = this.clusters.get(nextIndex);
                    }

                    if(previousCluster == null && nextCluster != null && DateUtil.isWithinMergeSpan(cluster.getImages().get(0).getDate(), nextCluster.getImages().get(0).getDate())) {
                        cluster.getImages().addAll(nextCluster.getImages());
                        this.clusters.remove(i + 1);
                    }

                    if(previousCluster != null && nextCluster == null && DateUtil.isWithinMergeSpan(cluster.getImages().get(0).getDate(), previousCluster.getImages().get(0).getDate())) {
                        previousCluster.getImages().addAll(cluster.getImages());
                        this.clusters.remove(i);
                        // Stepping back makes the next iteration look at the cluster now at index
                        // i.
                        --i;
                    }

                    if(previousCluster != null && nextCluster != null) {
                        // Example: previous ends at 10:00, this cluster runs 10:20 to 10:30, next
                        // starts at 11:30; gaps of 20 and 60 minutes mean the previous cluster is
                        // tried.
                        long previousSpace = Math.abs(cluster.getFirstImage().getDate() - previousCluster.getLastImage().getDate());
                        long nextSpace = Math.abs(cluster.getLastImage().getDate() - nextCluster.getFirstImage().getDate());
                        if(previousSpace < nextSpace) {
                            if(DateUtil.isWithinMergeSpan(cluster.getImages().get(0).getDate(), previousCluster.getImages().get(0).getDate())) {
                                previousCluster.getImages().addAll(cluster.getImages());
                                this.clusters.remove(i);
                                --i;
                            }
                        } else if(DateUtil.isWithinMergeSpan(cluster.getImages().get(0).getDate(), nextCluster.getImages().get(0).getDate())) {
                            cluster.getImages().addAll(nextCluster.getImages());
                            // The index still advances, so the grown cluster is not checked again
                            // in this pass.
                            this.clusters.remove(i + 1);
                        }
                    }
                }
            }

        }
    }

    /**
     * Needs clusters from an earlier cluster() call. A valid cluster within DateUtil's group span
     * of the anchor's first image is flagged together with the anchor, which stays the anchor; an
     * invalid cluster clears it. Flags are only set to true here.
     */
    public void markDateRangeClusters() {
        Cluster previousCluster = null;

        for (Cluster cluster : this.clusters) {
            if (isClusterValid(cluster)) {
                if (previousCluster != null) {
                    if (DateUtil.isWithinGroupSpan(previousCluster.getImages().get(0).getDate(), cluster.getImages().get(0).getDate())) {
                        previousCluster.setSelected(true);
                        cluster.setSelected(true);
                        cluster = previousCluster;
                    }
                }
            } else {
                cluster = null;
            }
            previousCluster = cluster;
        }
    }

    /**
     * Null or empty is invalid, one image is valid, otherwise the first and last images must lie
     * within the group span.
     */
    private boolean isClusterValid(Cluster cluster) {
        boolean isValid = true;
        if(cluster != null && cluster.getImageCount() != 0) {
            if(cluster.getImageCount() != 1) {
                ArrayList images = cluster.getImages();
                if(!DateUtil.isWithinGroupSpan(((LocalImageInfo)images.get(0)).getDate(), cluster.getImages().get(images.size() - 1).getDate())) {
                    isValid = false;
                }
            }
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Returns the internal list itself, null before the first non-null cluster() call.
     */
    public ArrayList<Cluster> getClusters() {
        return this.clusters;
    }

    private static boolean isDistanceExceeded(LocalImageInfo current, LocalImageInfo previous, int distanceThreshold) {
        boolean exceeded = false;
        // Missing images, missing GPS or a (0, 0) position count as not exceeded.
        if(current != null && previous != null) {
            GpsInfo info1 = current.getGpsInfo();
            GpsInfo info2 = previous.getGpsInfo();
            if(info1 != null && info2 != null && isValidLocation(info1.latitude, info1.longtitude) && isValidLocation(info2.latitude, info2.longtitude)) {
                double distance = equirectangularDistance(Math.toRadians(info1.latitude), Math.toRadians(info1.longtitude), Math.toRadians(info2.latitude), Math.toRadians(info2.longtitude));
                exceeded = distance > (double)distanceThreshold;
            }
        }

        return exceeded;
    }

    private static long getTimeDiff(LocalImageInfo previous, LocalImageInfo latest) {
        long timeDiff1;
        if(previous != null && latest != null) {
            // Absolute, so date order does not matter; a null side gives 0, below any positive
            // minTimeInterval.
            timeDiff1 = Math.abs(previous.getDate() - latest.getDate());
        } else {
            timeDiff1 = 0L;
        }

        return timeDiff1;
    }

    public static boolean isValidLocation(double latitude, double longtitude) {
        // Only the exact point (0, 0) is rejected; (0, 30) is valid.
        return latitude != 0.0D || longtitude != 0.0D;
    }

    // Flat approximation for points within one degree of each other, haversine otherwise.
    public static double equirectangularDistance(double lat1, double lng1, double lat2, double lng2) {
        double distance;
        if(Math.abs(lat1 - lat2) <= 0.017453292519943295D && Math.abs(lng1 - lng2) <= 0.017453292519943295D) {
            double deltaLatitude = lat1 - lat2;
            double deltaLongitude = lng1 - lng2;
            // Holds the cosine of the mean latitude; squaring it shrinks east-west differences
            // away from the equator.
            double averageLatitude = Math.cos((lat1 + lat2) / 2.0D);
            // Example: a latitude difference of 0.001 radians gives 6367, over the default
            // threshold of 5000.
            distance = 6367000.0D * Math.sqrt(deltaLatitude * deltaLatitude + deltaLongitude * (averageLatitude * averageLatitude * deltaLongitude));
        } else {
            distance = haversineDistance(lat1, lng1, lat2, lng2);
        }

        return distance;
    }

    public static double haversineDistance(double lat1, double lng1, double lat2, double lng2) {
        double halfDeltaLatitude = 0.5D * (lat2 - lat1);
        double halfDeltaLongitude = 0.5D * (lng2 - lng1);
        double squareHalfChordLength = Math.sin(halfDeltaLatitude) * Math.sin(halfDeltaLatitude) + Math.sin(halfDeltaLongitude) * Math.sin(halfDeltaLongitude) * Math.cos(lat1) * Math.cos(lat2);
        // Math.max keeps the second root from going NaN when rounding pushes the value slightly
        // above 1.
        double arcLength = 6367000.0D * 2.0D * Math.atan2(Math.sqrt(squareHalfChordLength), Math.sqrt(Math.max(0.0D, 1.0D - squareHalfChordLength)));
        return arcLength;
    }
}
