/*
 * Lists the storage roots to scan for photos. It first asks StorageManager, through reflection,
 * for volume paths and keeps the mounted ones, with the primary external directory moved to the
 * front. If that gives nothing, it falls back to comparing /proc/mounts with
 * /system/etc/vold.fstab. If that is also empty, it returns the primary external directory alone,
 * so getExternalStorage never returns an empty list.
 */
package com.tencent.component.utils.image.photoScanner;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Scanner;

public class ExternalStorageManager {
	public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory().getPath();
	
	/**
	 * Looked up once when the class loads. If getVolumePaths is missing, getExternalStorage goes
	 * straight to the file fallback; if only getVolumeState is missing, every reported path is
	 * kept without a state check.
	 */
	private static Method volumePathMethod;
    private static Method volumeStateMethod;
    static {
        try {
            volumePathMethod = StorageManager.class.getMethod(
                    "getVolumePaths");
            volumeStateMethod = StorageManager.class.getMethod(
                    "getVolumeState", String.class);
        } catch (Throwable t) {
        	// ignore
		}
    }

    public static ArrayList<String> getExternalStorage(Context context) {
    	ArrayList<String> list = new ArrayList<String>();
		if (volumePathMethod != null) {
			try {
				StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				String[] paths = (String []) volumePathMethod.invoke(storageManager);
				if(paths != null && paths.length > 0) {
		        	for (int i = 0; i < paths.length; i++) {
		        		if (volumeStateMethod != null) {
		        			String state = (String)volumeStateMethod.invoke(storageManager, paths[i]);
		        			// Only volumes whose state equals MEDIA_MOUNTED are kept, so unmounted
		        			// or read-only volumes are left out.
		        			if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
		        				list.add(paths[i]);
		        			}
		        		} else {
		        			list.add(paths[i]);
		        		}
		            }
		        	
		        	// EXTERNAL_DIR should be first
		        	if (list.remove(EXTERNAL_DIR)) {
		        		// The primary directory is re-added only if it was already in the list, so
		        		// a primary volume that was not reported as mounted is not forced back in.
		        		list.add(0, EXTERNAL_DIR);
		        	}
				}
			} catch (Throwable t) {
				// ignore
			}
		}
        
        // Check other methods
        if (list.size() == 0) {
        	// Reached when reflection failed, threw, or found no mounted volume.
        	list = getAllStorageLocations();
			if (list.size() == 0) {
				list.add(EXTERNAL_DIR);
			}
        }

        return list;
    }
    
    /**
     * 读取文件得到挂载的存储列表
     */
    public static ArrayList<String> getAllStorageLocations() {
        File mVoldFile = null;
        File mMountFile = null;

        ArrayList<String> mMounts = new ArrayList<String>(10);
        ArrayList<String> mVold = new ArrayList<String>(5);
        
        try {
        	mMountFile = new File("/proc/mounts");
        	if (mMountFile.exists()) {
        		Scanner scanner = new Scanner(mMountFile);
        		while(scanner.hasNext()) {
        			String line = scanner.nextLine();
        			// Only vold-managed block devices are considered; the second space-separated
        			// field of such a mounts line is its mount point.
        			if (line.startsWith("/dev/block/vold/")) {
        				String[] lineElements = line.split(" ");
        				mMounts.add(lineElements[1]);
        			}
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }

        try {
        	mVoldFile = new File("/system/etc/vold.fstab");
        	if (mVoldFile.exists()) {
        		Scanner scanner = new Scanner(mVoldFile);
        		while(scanner.hasNext()) {
        			String line = scanner.nextLine();
        			if (line.startsWith("dev_mount")) {
        				String[] lineElements = line.split(" ");
        				// The third field of a dev_mount line is the mount point; anything after a
        				// colon is cut off, so "/mnt/x:y" becomes "/mnt/x" and can match the
        				// mounts entry.
        				String element = lineElements[2];
        				
        				if(element.contains(":")) {
        					element = element.substring(0, element.indexOf(":"));
        				}
        				
        				mVold.add(element);
        			}
        		}
        	}
        	
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
        // compare /proc/mounts and vold.fstab
        for(int i = 0; i < mMounts.size(); i++) {
        	// Only mount points also listed in vold.fstab survive, and i-- undoes the index shift
        	// after a removal. If vold.fstab is absent or unreadable, mVold is empty and every
        	// mount is dropped.
        	if(!mVold.contains(mMounts.get(i))) {
        		mMounts.remove(i);
        		i--;
        	}
        }
        
        return mMounts;
    }
}
