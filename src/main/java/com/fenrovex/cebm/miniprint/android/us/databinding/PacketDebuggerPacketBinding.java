/*
 * Inflates or binds the layout for a single packet row and holds six TextView references for its
 * command ID, data, listener, sequence, status and time. Both inflate overloads delegate to bind.
 * bind either returns a fully populated instance or throws.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class PacketDebuggerPacketBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView commandId;

  @NonNull
  public final TextView data;

  @NonNull
  public final TextView listener;

  @NonNull
  public final TextView packetSequence;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView time;

  private PacketDebuggerPacketBinding(@NonNull FrameLayout rootView, @NonNull TextView commandId,
      @NonNull TextView data, @NonNull TextView listener, @NonNull TextView packetSequence,
      @NonNull TextView status, @NonNull TextView time) {
    this.rootView = rootView;
    this.commandId = commandId;
    this.data = data;
    this.listener = listener;
    this.packetSequence = packetSequence;
    this.status = status;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PacketDebuggerPacketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PacketDebuggerPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned root is this layout's FrameLayout. Attaching
    // happens afterwards only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.packet_debugger_packet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PacketDebuggerPacketBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first missing view exits this block with id still set to its
    // ID, so later views are not searched.
    missingId: {
      id = R.id.commandId;
      TextView commandId = ViewBindings.findChildViewById(rootView, id);
      if (commandId == null) {
        break missingId;
      }

      id = R.id.data;
      TextView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.listener;
      TextView listener = ViewBindings.findChildViewById(rootView, id);
      if (listener == null) {
        break missingId;
      }

      id = R.id.packetSequence;
      TextView packetSequence = ViewBindings.findChildViewById(rootView, id);
      if (packetSequence == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new PacketDebuggerPacketBinding((FrameLayout) rootView, commandId, data, listener,
          packetSequence, status, time);
    }
    // Reached only on an early break. The message carries the resource name of the first view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
