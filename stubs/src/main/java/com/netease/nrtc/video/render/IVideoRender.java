// Stand-in for the audio/video engine's IVideoRender: a view that a call's video would be drawn on.
package com.netease.nrtc.video.render;

public interface IVideoRender {
    /** Frees the view from the session it was set up for. */
    void release();
}
