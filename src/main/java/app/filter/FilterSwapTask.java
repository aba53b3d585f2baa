/*
 * Replaces the renderer's filter in a single Runnable, so the old filter's release and the new
 * filter's install happen together wherever the task is run.
 */
package app.filter;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlLookUpTableFilter;
import com.daasuu.gpuv.player.GPUPlayerRenderer;

// Releases the renderer's current filter and installs the new one, then asks for a redraw.
public class FilterSwapTask implements Runnable {
   public final GPUPlayerRenderer renderer;
   public final GlFilter new_filter;

   public FilterSwapTask(GPUPlayerRenderer renderer, GlFilter new_filter) {
      this.renderer = renderer;
      this.new_filter = new_filter;
   }

   public void run() {
      // The old filter is released, along with its lookup-table bitmap when it is that kind, and
      // the field is cleared before the new one is stored. With no old filter, only the install
      // happens.
      if (this.renderer.n != null) {
         this.renderer.n.release();
         if (this.renderer.n instanceof GlLookUpTableFilter) {
            ((GlLookUpTableFilter)this.renderer.n).releaseLutBitmap();
         }

         this.renderer.n = null;
      }

      GPUPlayerRenderer target = this.renderer;
      target.n = this.new_filter;
      target.o = true;
      target.p.requestRender();
   }
}
