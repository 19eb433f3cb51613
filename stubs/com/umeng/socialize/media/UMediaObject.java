/*
 * Stand-in for the Umeng social SDK interface com.umeng.socialize.media.UMediaObject (4.x share
 * API), which is served by no package registry in that form.
 */
package com.umeng.socialize.media;

/**
 * A media item attached to a share.
 */
public interface UMediaObject {
	/** Whether the media is given by a web URL (rather than a local file). */
	boolean isUrlMedia();

	/** The URL or file path of the media. */
	String toUrl();
}
