/*
 * One step of ImageZoomController's pan animation. Each run moves the image to the position the
 * elapsed time implies, then reposts itself on the owner's Handler until the duration passes or
 * the owner sets stopAnimation, clearing animating on exit. Steps follow wall-clock time, so a
 * late run jumps ahead rather than slowing the pan.
 */
package com.fenrotor.phone.ui.widget.read;

class PanAnimationTask implements Runnable
        {
            final float durationMs;
            final long startTime;
            final int startX;
            final float stepX;
            final int startY;
            final float stepY;
            final ImageZoomController owner;

            PanAnimationTask(ImageZoomController owner, float durationMs, long startTime, int startX, float stepX, int startY, float stepY)
            {
                this.owner = owner;
                this.durationMs = durationMs;
                this.startTime = startTime;
                this.startX = startX;
                this.stepX = stepX;
                this.startY = startY;
                this.stepY = stepY;
            }

            @Override
            public void run()
            {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration so the last step lands on the target.
                // E.g. startX 0 and stepX 1 px per ms over 300 ms put x at 120 after 120 ms, and
                // at 300 on any later run.
                float elapsed = Math.min(durationMs, now - startTime);

                float newX = startX + elapsed * stepX;
                float newY = startY + elapsed * stepY;
                // Passing the difference from an absolute target keeps panImage's int truncation
                // from adding up.
                float dx = newX - owner.displayParams.getImageX();
                float dy = newY - owner.displayParams.getImageY();
                owner.panImage(dx, dy);

                // The stop flag is checked only after this step was applied.
                if (elapsed < durationMs)
                {
                    if (!owner.stopAnimation)
                    {
                        owner.handler.post(this);
                    }
                    else
                    {
                        owner.animating = false;
                    }
                }
                else
                {
                    owner.animating = false;
                }
            }
        }
