/*
 * Lists delivery orders. Each row shows the company, a joined address line, the distance, a
 * merchant logo and the order and item numbers, all read straight from the OrderMessage at the
 * bound position. A tap on the row passes that position to the optional OnItemClickListener. Logos
 * load through Glide, falling back to a bundled default image when there is no usable merchant id
 * or the download fails.
 */
package galmevio.com.driverproduction.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.bean.OrderMessage;

import java.util.List;

public class DeliveryJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderMessage> orders;
    private List<String> tags;
    private OnItemClickListener listener;
    private Context context;

    public DeliveryJobAdapter(Context context, List<OrderMessage> orders, List<String> tags) {
        this.context = context;
        this.orders = orders;
        this.tags = tags;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_delivery_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.txtListTitle.setText(orders.get(position).getCompany());

        String caption;
        // The third address line is added only when it is not null; for parts A and B with no
        // third line, the caption is A B, with one space between parts.
        if (orders.get(position).getAddress3() != null )
            caption = orders.get(position).getAddress1() + " " +orders.get(position).getAddress2() + " " + orders.get(position).getAddress3();
        else
            caption = orders.get(position).getAddress1() + " " +orders.get(position).getAddress2();

        vh.txtListCaption.setText(caption);
        // A distance of exactly zero shows as loading, and any other value gets KM appended with
        // no space between them.
        if (orders.get(position).getDistance() == 0 ){
            vh.txtListDistance.setText("loading");
        }else {
            vh.txtListDistance.setText(orders.get(position).getDistance() + "KM");
        }

        // merchant logo when a merchant id is present, otherwise the default logo
        if ((orders.get(position).getMid() != null) && (!orders.get(position).getMid().isEmpty()) && (!orders.get(position).getMid().equals("null"))){
            // A merchant id that is null, empty or the literal text null takes the default-logo
            // branch. Uri.encode percent-escapes the id so characters such as & or spaces cannot
            // break the query, and a token parameter follows.
            String url = "https://logos.example/getMerchantLogo.jsp?mid="+Uri.encode(orders.get(position).getMid())+"&token=YOUR_API_TOKEN";
            // Glide shows the default logo while loading and again if the request fails, and
            // caches the result on disk.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.logo_sgglobal)
                    .error(R.mipmap.logo_sgglobal)
                    .into(vh.imageView);
        } else {
            // Loading the default image through Glide as well, rather than setting it directly,
            // replaces any pending logo request on this recycled ImageView.
            Glide.with(context)
                    .load(R.mipmap.logo_sgglobal)
                    .into(vh.imageView);
        }


        // Order and item numbers appear in brackets; for example, order 12 and item 3 give (12/3).
        vh.orderItem.setText("("+orders.get(position).getOrderno()+"/"+orders.get(position).getItemno()+")");


        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position reported is the one captured when the row was bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.listTitle)
        TextView txtListTitle;
        @Bind(R.id.listCaption)
        TextView txtListCaption;
        @Bind(R.id.listDistance)
        TextView txtListDistance;
        @Bind(R.id.listImage)
        ImageView imageView;
        @Bind(R.id.orderItem)
        TextView orderItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
