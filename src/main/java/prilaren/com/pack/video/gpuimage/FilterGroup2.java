/*
 * Chains filters so each one's output texture is the next one's input: process renders every stage
 * into its own framebuffer, while draw renders all but the last offscreen and the last into the
 * framebuffer bound at the time. init, setSize and release are passed on to every filter in list
 * order, and the group compiles no program of its own.
 */
package prilaren.com.pack.video.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters run one after the other, each on the previous one's output.
 */
public class FilterGroup2 extends GpuFilter {
    private final List<GpuFilter> filters = new ArrayList<>();

    public void addFilter(GpuFilter filter) {
        filters.add(filter);
    }

    @Override
    public void init() {
        for (GpuFilter filter : filters) {
            filter.init();
        }
        // Set so the group counts as ready even though it loads no shader itself.
        initialized = true;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (GpuFilter filter : filters) {
            filter.setSize(width, height);
        }
    }

    @Override
    public int process(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // An empty list returns the input texture unchanged.
        for (GpuFilter filter : filters) {
            texture = filter.process(texture, vertexBuffer, textureBuffer);
        }
        return texture;
    }

    @Override
    public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // With filters A, B, C this runs A.process then B.process, and C.draw below takes B's
        // output; an empty list draws nothing.
        for (int i = 0; i < filters.size() - 1; i++) {
            texture = filters.get(i).process(texture, vertexBuffer, textureBuffer);
        }
        if (!filters.isEmpty()) {
            filters.get(filters.size() - 1).draw(texture, vertexBuffer, textureBuffer);
        }
    }

    @Override
    public void release() {
        for (GpuFilter filter : filters) {
            filter.release();
        }
        initialized = false;
    }
}
