/*
 * Posted 5 s into the rotation. With at most one ad in adList only the close button is offered;
 * otherwise the skip button appears.
 */
package com.syrovio.sbs.version9.services;

class ShowSkipTask implements Runnable {

        final SlideTimerTask parent;

        ShowSkipTask(SlideTimerTask parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            try {
                if (parent.layout.adList.size() <= 1) {
                    parent.layout.showCloseButton();
                } else {
                    parent.layout.showSkipButton();
                }
            } catch (Exception e) {
            }
        }
    }
