/*
 * One step of ImageZoomController's zoom animation. Each run computes the scale for the elapsed
 * wall-clock time and hands it to zoomTo with the fixed focus point. It then reposts itself on the
 * owner's Handler until the duration passes or stopAnimation is set, clearing animating on exit.
 */
package com.fenrotor.phone.ui.widget.read;

class ZoomAnimationTask implements Runnable
        {
            final float durationMs;
            final long startTime;
            final float startScale;
            final float scaleStep;
            final float focusX;
            final float focusY;
            final ImageZoomController owner;

            ZoomAnimationTask(ImageZoomController owner, float durationMs, long startTime, float startScale, float scaleStep, float focusX,
                    float focusY)
            {
                this.owner = owner;
                this.durationMs = durationMs;
                this.startTime = startTime;
                this.startScale = startScale;
                this.scaleStep = scaleStep;
                this.focusX = focusX;
                this.focusY = focusY;
            }

            @Override
            public void run()
            {
                long now = System.currentTimeMillis();
                // Capping elapsed at the duration makes the last run request startScale plus the
                // whole change; e.g. 1.0 rising by 0.005 per ms over 200 ms ends at 2.0, though
                // zoomTo may clamp it.
                float elapsed = Math.min(durationMs, now - startTime);
                float newScale = startScale + elapsed * scaleStep;
                owner.zoomTo(newScale, focusX, focusY);
                // As in the pan task, the stop flag is read only after this step's zoom was
                // applied.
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
