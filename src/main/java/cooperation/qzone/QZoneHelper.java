/*
 * Groups four empty holder classes. Constants and QZoneAlbumConstants are inner classes that need
 * an enclosing QZoneHelper instance to construct, while the other two are static.
 */
package cooperation.qzone;

import dalvik.system.Zygote;

public class QZoneHelper 
{
	public QZoneHelper()
	{
		Zygote.class.getName();
	}
	
	public class Constants
	{
		public Constants()
		{
			Zygote.class.getName();
		}
	}
	
	public class QZoneAlbumConstants
	{
		public QZoneAlbumConstants()
		{
			Zygote.class.getName();
		}
	}
	
	public static class QZoneCoverConstants
	{
		public QZoneCoverConstants()
		{
			Zygote.class.getName();
		}
	}
	
	public static class QZonePersonalAlbumContants
	{
		public QZonePersonalAlbumContants()
		{
			Zygote.class.getName();
		}
	}
}
