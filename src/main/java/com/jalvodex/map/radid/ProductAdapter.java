/*
 * Binds a list of Product rows to a RecyclerView, putting each product's key in the title view and
 * its style in the rating view. A tap on a row starts Main with the key under the extra "Data1".
 * filterList swaps the backing list and redraws, which is how MainActivity's search narrows the
 * rows.
 */
package com.jalvodex.map.radid;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the albums, each with its key and style. Tapping a row opens Main on that album, whose
 * key is the database path Main reads under "Data1".
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private Context mCtx;
    /**
     * Kept by reference, not copied, and replaced wholesale by filterList, so getItemCount and
     * onBindViewHolder always read whichever list was set last.
     */
    private ArrayList<Product> productList;

    public ProductAdapter(Context mCtx, ArrayList<Product> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so the layout's size parameters resolve.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.layout_products, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Product product = productList.get(position);
        // The title view shows the key, not the title field, and the rating view shows the style.
        holder.textViewTitle.setText(product.getKey());
        holder.textViewRating.setText(product.getStyle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, Main.class);
                // Main reads this key as the database path of the album, so it must be the key
                // exactly as stored.
                intent.putExtra("Data1", product.getKey());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    //shows the filtered list in place of the current one
    public void filterList(ArrayList<Product> filteredList) {
        productList = filteredList;
        // The whole list is replaced and no position is known, so every row is rebound.
        notifyDataSetChanged();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle, textViewRating;

        public ProductViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewRating = itemView.findViewById(R.id.textViewRating);
        }
    }
}
