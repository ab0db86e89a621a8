/*
 * Lists pickup orders. Each row shows the company, the full address, the collection time slot, the
 * distance, a merchant logo and the order/item numbers, all read from the OrderMessage at the
 * bound position. A row tap reports its position to the optional OnItemClickListener. Logo
 * requests go through Glide with the application context and fall back to the bundled default
 * image when the merchant id is unusable or loading fails.
 */
package galmevio.com.driverproduction.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class PickupOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderMessage> orders;
    private List<String> tags;
    private OnItemClickListener listener;
    private Context context;

    public PickupOrderAdapter(Context context, List<OrderMessage> orders, List<String> tags) {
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
                .inflate(R.layout.list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;


        vh.txtListTitle.setText(orders.get(position).getCompany());
        // All three address lines are always joined, each preceded by spaces, so the caption
        // starts with a space; string concatenation renders a null part as the text null.
        String caption  = " " + orders.get(position).getAddress1() + "  " + orders.get(position).getAddress2() + "  " + orders.get(position).getAddress3();
        vh.txtListCaption.setText(caption);
        vh.txtListCaption2.setText(orders.get(position).getCollectiontimeslot());
        // merchant logo when a merchant id is present, otherwise the default logo
        if ((orders.get(position).getMid() != null) && (!orders.get(position).getMid().isEmpty()) && (!orders.get(position).getMid().equals("null"))) {
            // A merchant id that is null, empty or the literal text null uses the default logo.
            // Otherwise the id is percent-encoded with Uri.encode before it goes into the query.
            String logoUrl = "https://logos.example/getMerchantLogo.jsp?mid="+Uri.encode(orders.get(position).getMid());
            // The token parameter is added in a separate string, so logoUrl, which is logged below,
            // holds the address without it.
            String url = logoUrl+"&token=YOUR_API_TOKEN";
            // Using the application context ties the request to the app's lifetime rather than to
            // an activity's, so it is not paused or cleared along with the screen.
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.logo_sgglobal)
                    .error(R.mipmap.logo_sgglobal)
                    .into(vh.imageView);

            Log.e("url---->  ", logoUrl);
        }else {
            Glide.with(context.getApplicationContext())
                    .load(R.mipmap.logo_sgglobal)
                    .into(vh.imageView);
        }


        // Zero distance shows loading; other values get a space and then KM, unlike
        // DeliveryJobAdapter, which omits the space.
        if (orders.get(position).getDistance() == 0 ) {
            vh.txtListDistance.setText("loading");
        }else {
            vh.txtListDistance.setText(orders.get(position).getDistance() + " KM");
        }
        // Shows the order and item numbers in brackets, such as (12/3) for order 12 and item 3.
        vh.orderItem.setText("("+orders.get(position).getOrderno()+"/"+orders.get(position).getItemno()+")");

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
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
        @Bind(R.id.listCaption2)
        TextView txtListCaption2;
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
