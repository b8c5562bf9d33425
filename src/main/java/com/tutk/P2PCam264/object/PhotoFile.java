/*
 * Holds a photo's file path, given at construction or replaced later through setPath.
 */
package com.tutk.P2PCam264.object;

public class PhotoFile
{
	private String photoPath;
	private boolean mDelete = false;

	public PhotoFile(String Path)
	{
		photoPath = Path;
	}

	public void setPath(String path)
	{
		photoPath = path;
	}
}
