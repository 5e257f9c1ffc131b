/*
 * Shows the packets recorded in DebugDataSingleton as a scrolling list, one row per packet with
 * its position, sender, command type, timestamp and decoded content. onCreate builds the list and
 * loads the shared packets. The options menu either empties both the shared store and the list, or
 * reloads the list from the store. DebugAdapter copies whatever list it is given, so packets
 * recorded after a load appear only after a reload.
 */
package com.fenrovex.cebm.debug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovex.cebm.miniprint.android.us.R;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends AppCompatActivity {

  /**
   * Both are set in onCreate, but the menu handlers still check them for null before use.
   */
  @Nullable
  private DebugAdapter adapter;
  @Nullable
  private DebugDataSingleton singleton;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_print_queue, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_container:
        // Clearing the shared store removes the packets for every later reader, not just this
        // screen. The adapter is emptied separately because it holds its own copy.
        DebugDataSingleton.getInstance().clear();
        if (adapter != null) {
          adapter.setData(new ArrayList<>(0));
        }
        return true;
      case R.id.activity_chooser_view_content:
        if (adapter != null && singleton != null) {
          // Takes a fresh copy of the shared list, which picks up packets added since the last
          // load.
          adapter.setData(singleton.packets);
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.design_bottom_navigation_item);
    RecyclerView recyclerView = findViewById(R.id.snackbar_text);
    adapter = new DebugAdapter();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    singleton = DebugDataSingleton.getInstance();
    adapter.setData(singleton.packets);
  }

  /**
   * Holds a private snapshot of the packets, and each setData replaces the snapshot and redraws
   * every row.
   */
  public class DebugAdapter extends RecyclerView.Adapter<DebugAdapter.DebugViewHolder> {

    private List<DebugDataSingleton.BluetoothPacket> packets = new ArrayList<>(0);

    public void setData(List<DebugDataSingleton.BluetoothPacket> packets) {
      // Because of this copy, later changes to the caller's list do not alter the rows until
      // setData is called again.
      this.packets = new ArrayList<>(packets);
      notifyDataSetChanged();
    }

    @NonNull @Override public DebugViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
        int i) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.design_bottom_sheet_dialog, viewGroup, false);
      return new DebugViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull DebugViewHolder debugViewHolder, int i) {
      // The row position is passed as the displayed number, so numbering starts at 0 and follows
      // list order.
      debugViewHolder.setPacket(i, packets.get(i));
    }

    @Override public int getItemCount() {
      return packets.size();
    }

    class DebugViewHolder extends RecyclerView.ViewHolder {

      private View packetColor;
      private TextView packetNum;
      private TextView packetSender;
      private TextView packetDate;
      private TextView packetContent;

      DebugViewHolder(@NonNull View itemView) {
        super(itemView);
        packetColor = itemView.findViewById(R.id.parent);
        packetNum = itemView.findViewById(R.id.debug_item_num);
        packetSender = itemView.findViewById(R.id.debug_item_sender);
        packetDate = itemView.findViewById(R.id.parent_matrix);
        packetContent = itemView.findViewById(R.id.parentPanel);
      }

      @SuppressLint("DefaultLocale") void setPacket(int i, DebugDataSingleton.BluetoothPacket packet) {
        String type = packet.getType();
        packetColor.setBackgroundColor(packet.getColor());
        packetNum.setText(String.format("%d", i));
        packetSender.setText(String.format("%s - %s", packet.sender, type));
        packetDate.setText(packet.date);
        String content = packet.getContent();
        // Hides the content view when decoding yields an empty string, as with a packet of zero
        // bytes.
        packetContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE: View.VISIBLE);
        packetContent.setText(content);
        // Rows from sender "pluto" get a light yellow background. Other rows are set back to 0,
        // which is transparent, so a recycled row does not keep an earlier highlight.
        if(packet.sender.equals("pluto")) {
          itemView.setBackgroundColor(0xffffff99);
        } else {
          itemView.setBackgroundColor(0);
        }
      }
    }
  }
}
