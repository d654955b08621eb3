/*
 * Builds a dataflow graph of effects around a cursor. start and append move the cursor onto the
 * node they add, connect wires the cursor's node into a slot of another node, and fork moves the
 * cursor without recording anything. render walks back from the result node through the recorded
 * slots, evaluating each input recursively and memoising results in a per-call map, so a node that
 * feeds several others runs once per render.
 */
package app.filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.effect.Effect;

/**
 * The graph of a preset. A root node (start) is fed the source on input 0; append puts a node
 * after the current one on its input 0; fork re-selects a node; connect feeds the current node
 * into a numbered input; setOutput marks the result. The other names are the same calls.
 * Without a marked output the last node added is the result.
 */
public class EffectChain {
    private final List<Effect> roots = new ArrayList<>();
    /** For each node, its inputs by slot. */
    private final Map<Effect, Map<Integer, Effect>> inputs = new HashMap<>();
    /**
     * The cursor: the node whose output the next append or connect feeds.
     */
    private Effect current;
    private Effect output;
    /**
     * The node most recently started, appended or connected; fork leaves it unchanged.
     */
    private Effect last;

    public EffectChain start(Effect node) {
        if (!roots.contains(node)) {
            roots.add(node);
        }
        return select(node);
    }

    public EffectChain append(Effect node) {
        if (current == null) {
            return start(node);
        }
        return connect(node, 0);
    }

    public EffectChain fork(Effect node) {
        current = node;
        return this;
    }

    public EffectChain connect(Effect node, int slot) {
        Map<Integer, Effect> slots = inputs.get(node);
        if (slots == null) {
            slots = new HashMap<>();
            inputs.put(node, slots);
        }
        // Overwrites any earlier feed of this slot; a null cursor stores null, which evaluate
        // reads as the source.
        slots.put(slot, current);
        return select(node);
    }

    public EffectChain setOutput(Effect node) {
        output = node;
        return this;
    }

    private EffectChain select(Effect node) {
        current = node;
        last = node;
        return this;
    }

    public EffectChain setStart(Effect node) { return start(node); }
    public EffectChain begin(Effect node) { return start(node); }
    public EffectChain add(Effect node) { return append(node); }
    public EffectChain then(Effect node) { return append(node); }
    public EffectChain branch(Effect node) { return fork(node); }
    public EffectChain from(Effect node) { return fork(node); }
    public EffectChain into(Effect node, int slot) { return connect(node, slot); }
    public EffectChain setEnd(Effect node) { return setOutput(node); }
    public EffectChain end(Effect node) { return setOutput(node); }
    public EffectChain output(Effect node) { return setOutput(node); }

    /** Runs the graph on the source; each node runs once, its result shared by its users. */
    public Bitmap render(Bitmap source) {
        Effect result = output != null ? output : last;
        if (result == null) {
            return source;
        }
        // A fresh map is made on each call, so nothing is reused between renders.
        return evaluate(result, source, new HashMap<Effect, Bitmap>());
    }

    private Bitmap evaluate(Effect node, Bitmap source, Map<Effect, Bitmap> done) {
        Bitmap cached = done.get(node);
        if (cached != null) {
            return cached;
        }
        Map<Integer, Effect> slots = inputs.get(node);
        // The array length is one past the highest wired slot and at least 1: slots {1: X} give
        // in[0] = source and in[1] = X's result.
        int count = 1;
        if (slots != null) {
            for (int slot : slots.keySet()) {
                count = Math.max(count, slot + 1);
            }
        }
        Bitmap[] in = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            Effect from = slots == null ? null : slots.get(i);
            // Inputs are computed before the node itself, depth first.
            in[i] = from == null ? source : evaluate(from, source, done);
        }
        Bitmap out = node.apply(in);
        done.put(node, out);
        return out;
    }
}
