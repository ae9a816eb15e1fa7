package com.syrovio.sbs.version9.services;

class ShowSkipTask implements Runnable {

        final SlideTimerTask parent;

        ShowSkipTask(SlideTimerTask parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            try {
                if (parent.outer.adList.size() <= 1) {
                    parent.outer.showCloseButton();
                } else {
                    parent.outer.showSkipButton();
                }
            } catch (Exception e) {
            }
        }
    }
