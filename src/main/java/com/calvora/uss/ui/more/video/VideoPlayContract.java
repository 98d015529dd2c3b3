/*
 * Declares empty presenter and view interfaces that pair the video screen's parts.
 */
package com.calvora.uss.ui.more.video;

class VideoPlayContract {

    interface Presenter{

    }

    interface View{

    }
}
