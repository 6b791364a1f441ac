/*
 * Adds position-aware click handling to a RecyclerView. One instance per RecyclerView is kept in
 * that view's tag. Whenever a child attaches to the window, it receives shared click and
 * long-click listeners, which map the tapped view back to its adapter position and forward it to
 * the registered callback.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickSupport
{
 private final RecyclerView recyclerView;
 private OnItemClickListener itemClickListener;
 private OnItemLongClickListener itemLongClickListener;


 private View.OnClickListener clickListener = new View.OnClickListener()
 {
  @Override
  public void onClick(View view)
  {
   if (itemClickListener != null) {
    // The adapter position is read at click time, so it reflects the current data and can be
    // RecyclerView.NO_POSITION while an update is pending.
    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
    itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
   }
  }
 };

 private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
 {
  @Override
  public boolean onLongClick(View view)
  {
   if (itemLongClickListener != null) {
    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
    return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
   }
   return false;
  }
 };

 private RecyclerView.OnChildAttachStateChangeListener attachListener
  = new RecyclerView.OnChildAttachStateChangeListener()
 {
  @Override
  public void onChildViewAttachedToWindow(View view)
  {
   // Listeners are fitted only at attach time, so setOnItemClickListener needs to be called before
   // children appear. Rows already on screen get no listener until they are attached again.
   if (itemClickListener != null) {
    view.setOnClickListener(clickListener);
   }
   if (itemLongClickListener != null) {
    view.setOnLongClickListener(longClickListener);
   }
  }

  @Override
  public void onChildViewDetachedFromWindow(View view)
  {

  }
 };

 private ItemClickSupport(RecyclerView recyclerView)
 {
  this.recyclerView = recyclerView;
  recyclerView.setTag(R.id.item_click_support, this);
  recyclerView.addOnChildAttachStateChangeListener(attachListener);
 }

 public static ItemClickSupport of(RecyclerView view)
 {
  // Reusing the tagged instance means a RecyclerView never gets a second attach listener from
  // repeated of calls.
  ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
  if (support == null) {
   support = new ItemClickSupport(view);
  }
  return support;
 }

 public ItemClickSupport setOnItemClickListener(ItemClickSupport.OnItemClickListener listener)
 {
  itemClickListener = listener;
  return this;
 }

 public interface OnItemClickListener {

  void onItemClick(RecyclerView parent, int position, View v);
 }

 public interface OnItemLongClickListener {

  boolean onItemLongClick(RecyclerView parent, int position, View v);
 }
}
