/*
 * A RecyclerView adapter reads the items list directly, and an ItemTouchHelper turns vertical
 * drags into moveItem calls that reorder that list in place and tell the adapter. Leaving through
 * back calls saveOrder on the same config the list came from.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.Collections;
import java.util.List;

import prilaren.com.pack.bean.ToolboxItem;
import prilaren.com.pack.model.ToolboxConfig;

/**
 * Lists the toolbox tiles in their current order; dragging a row moves its tile. Leaving the
 * screen stores the order in ToolboxConfig (the toolbox shows it when it resumes) and answers
 * RESULT_OK.
 */
public class ToolboxReorderActivity extends Activity {

    /**
     * Fetched when the activity object is built, before onCreate. The adapter reads it and
     * moveItem changes it in place, so rows always show its current order.
     */
    private final List<ToolboxItem> items = ToolboxConfig.instance.getToolboxItems();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox_reorder);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        RecyclerView rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is the platform's one-line list item, whose root is a TextView;
                // onBindViewHolder relies on that when it casts itemView.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).name);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        rvList.setAdapter(adapter);
        // Drag directions UP and DOWN, swipe directions 0. Rows can be dragged vertically but
        // never swiped, so onSwiped never runs.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // The helper calls onMove each time the dragged row passes another, so a long drag
                // arrives as a series of moves. Returning true tells it the move was applied.
                moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rvList);
    }

    /**
     * Moves the element at from to index to, shifting the ones between by one place. For from 1,
     * to 3 on [A,B,C,D,E], the sublist [B,C,D] rotates left to [C,D,B], giving [A,C,D,B,E]. For
     * from 3, to 1, the same sublist rotates right to [D,B,C], giving [A,D,B,C,E].
     */
    void moveItem(int from, int to) {
        if (from < to) {
            Collections.rotate(items.subList(from, to + 1), -1);
        } else {
            Collections.rotate(items.subList(to, from + 1), 1);
        }
        // The list is changed before this call so any rebind that follows reads the new order.
        adapter.notifyItemMoved(from, to);
    }

    @Override
    public void onBackPressed() {
        // Both the back arrow and the system back key end here, so each of these exits saves the
        // order before finishing.
        ToolboxConfig.instance.saveOrder();
        setResult(RESULT_OK);
        finish();
    }
}
