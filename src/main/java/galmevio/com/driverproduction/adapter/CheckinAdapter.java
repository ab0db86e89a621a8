/*
 * Fills each row of a list from parallel lists that share one index, so row n takes the title,
 * both captions, the image and the color at n. The row count comes from the titles list handed to
 * ArrayAdapter. Each other list read in getView must therefore hold at least as many entries, or
 * getView throws IndexOutOfBoundsException for the extra rows.
 */
package galmevio.com.driverproduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevio.com.driverproduction.R;

import java.util.List;

public class CheckinAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> titles;
    /**
     * Drawable resource ids, passed to setImageResource.
     */
    private List<Integer> images;
    private List<String> captions;
    private List<String> captions2;
    private List<Integer> distances;
    /**
     * Color ints passed to setBackgroundColor, so each needs its alpha byte set to show:
     * 0xFFFF0000 is opaque red, while 0xFF0000 is fully transparent.
     */
    private List<Integer> colors;

    public CheckinAdapter(Context context, List<String> titles, List<String> captions, List<String> captions2,
                          List<Integer> distances, List<Integer> images, List<Integer> colors){
        super(context, R.layout.list_row_checkin, titles);
        this.context = context;
        this.titles = titles;
        this.images = images;
        this.captions = captions;
        this.captions2 = captions2;
        this.distances = distances;
        this.colors = colors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater myInflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is not reused. Passing parent with
        // false takes layout params from the list without attaching the view, which the list does
        // itself.
        View myView = myInflater.inflate(R.layout.list_row_checkin, parent, false);

        TextView list_title = (TextView) myView.findViewById(R.id.listTitle);
        TextView list_caption = (TextView) myView.findViewById(R.id.listCaption);
        TextView list_caption2 = (TextView) myView.findViewById(R.id.listCaption2);
        RelativeLayout list_distance = (RelativeLayout) myView.findViewById(R.id.listDistance);
        ImageView list_img = (ImageView) myView.findViewById(R.id.listImage);
        LinearLayout list_color = (LinearLayout) myView.findViewById(R.id.listColor);

        list_title.setText(titles.get(position));
        list_caption.setText(captions.get(position));
        list_caption2.setText(captions2.get(position));
        list_img.setImageResource(images.get(position));
        list_color.setBackgroundColor(colors.get(position));

        return myView;
    }

}
