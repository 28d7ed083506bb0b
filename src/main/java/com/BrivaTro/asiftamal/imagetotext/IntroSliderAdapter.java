/*
 * Supplies the intro slides of a ViewPager, one per description. Each page inflates the slide
 * layout, fills its image, header and description for that position and adds it to the container.
 * The inflated view itself is the page key that isViewFromObject and destroyItem use.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

public class IntroSliderAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;

    //pass context for initializing

    public IntroSliderAdapter(Context context) {
        this.context = context;
    }

    //intialize the resources
    public int[] images = {R.drawable.ic_60 , R.drawable.ic_qr };
    public String[] headers = {"" , ""};
    public String[] descriptions = {"" , ""};

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (LinearLayout) object;
    }

    @Override
    public int getCount() {
        return descriptions.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //inflate the slide layout
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.start_slider_layout , container , false);
        ImageView imageView = view.findViewById(R.id.imageViewslider);
        TextView textViewHeader = view.findViewById(R.id.txtheader);
        TextView textViewDescription = view.findViewById(R.id.txtdesc);

        // Rebuilt from string resources on every instantiateItem; it must keep two entries to
        // match the other arrays.
        descriptions = new String[]
                {
                        context.getString(R.string.ln60),
                        context.getString(R.string.lnqr),
                };
        imageView.setImageResource(images[position]);
        textViewHeader.setText(headers[position]);
        textViewDescription.setText(descriptions[position]);
        container.addView(view);


        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout)object);
    }
}
