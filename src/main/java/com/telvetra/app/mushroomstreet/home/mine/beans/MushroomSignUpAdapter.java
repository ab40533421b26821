/*
 * Feeds a RecyclerView with exactly seven sign-in cells whose look depends on one count set from
 * outside. setCheckNum stores that count and asks for a full rebind, and onBindViewHolder then
 * picks, for each position, either the checked style with a day number or the unchecked style with
 * a reward label taken from count. The ViewHolder's two style methods each set text, color,
 * background, icon size and margin, and load the icon through Glide.
 */
package com.telvetra.app.mushroomstreet.home.mine.beans;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.mushroomstreet.R;
import com.telvetra.autosize.utils.AutoSizeUtils;

public class MushroomSignUpAdapter extends RecyclerView.Adapter<MushroomSignUpAdapter.ViewHolder> {

    /**
     * Number of signed days; starts at 0, so before any setCheckNum call every cell is unchecked.
     */
    private int checkNum;
    /**
     * Unchecked labels indexed by position 0 to 6; must hold at least seven entries because
     * getItemCount is 7.
     */
    static final String count[] = new String[]{"50", "60", "70", "80", "90", "100", "100"};

    public void setCheckNum(int signNum) {
        this.checkNum = signNum;
        // Rebinds all seven cells, since a new count can change any of them.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sign_up, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // From seven signed days on, all items are checked and show the latest seven day numbers
        if (checkNum >= 7) {
            // With checkNum 10, position 0 shows day 4 and position 6 shows day 10, so the row
            // always ends at the current count.
            int check = (checkNum - 7) + position + 1;
            holder.setCheckStyle(check);
        } else {
            if (checkNum == 0) {
                // Zero signed days leaves every position unchecked.
                holder.setUnCheckStyle(position);
            } else {
                // With checkNum 3, positions 0 to 2 show days 1 to 3 and positions 3 to 6 show
                // +80, +90, +100, +100.
                if (position < checkNum) {
                    holder.setCheckStyle(position + 1);
                } else {
                    holder.setUnCheckStyle(position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at seven, which keeps every position within the count array.
        return 7;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mText;
        private final ImageView mImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.text);
            mImage = itemView.findViewById(R.id.image);
        }

        /**
         * Sets every visual property, because a recycled holder may still carry the checked style.
         */
        private void setUnCheckStyle(int position) {
            mText.setText(String.format("+%s", count[position]));
            mText.setTextColor(Color.parseColor("#999999"));
            itemView.setBackgroundResource(R.mipmap.rect_un_sign_up);
            // Changes the existing layout params object in place instead of assigning new params.
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
            Context context = itemView.getContext();
            params.bottomMargin = AutoSizeUtils.dp2px(context, 4);
            params.width = AutoSizeUtils.dp2px(context, 17);
            params.height = AutoSizeUtils.dp2px(context, 17);
            Glide.with(context).asBitmap().load(R.mipmap.grey_mushroom_icon).into(mImage);


        }

        /**
         * Takes the day number to show rather than the position, so the label can exceed seven.
         */
        private void setCheckStyle(int day) {
            // Shows the day number followed by 天.
            mText.setText(String.format("%s天", String.valueOf(day)));
            mText.setTextColor(Color.WHITE);
            itemView.setBackgroundResource(R.drawable.shape_rect_corner4_color_05c166);
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
            Context context = itemView.getContext();
            // Margin and size differ from the unchecked style (9dp margin, 12 by 8 versus 4dp
            // margin, 17 by 17), so both methods must set all three.
            params.bottomMargin = AutoSizeUtils.dp2px(context, 9);
            params.width = AutoSizeUtils.dp2px(context, 12);
            params.height = AutoSizeUtils.dp2px(context, 8);
            Glide.with(context).asBitmap().load(R.mipmap.sign_ed_icon).into(mImage);
        }
    }

}
