/*
 * Lists personalized-jersey template swatches horizontally and tracks which one is selected.
 * setJerseyTemplates supplies the list and sets the initial selection from a template id. The
 * selected row shows a highlight background in selectedColor. A tap moves the selection and
 * redraws the previously selected row, and selectedTemplateId reads the current choice back.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.Templates

class JerseySwatchAdapter(val mContext: Context, val selectedColor: Int) : RecyclerView.Adapter<JerseySwatchAdapter.SwatchViewHolder>() {
    /**
     * Late-initialized, so getItemCount and selectedTemplateId throw
     * UninitializedPropertyAccessException until setJerseyTemplates has been called.
     */
    lateinit var templates: List<Templates>
    /**
     * Index of the highlighted swatch; it starts at 0 and changes in setJerseyTemplates and on
     * taps.
     */
    var selectedPosition = 0

    fun setJerseyTemplates(templates: List<Templates>, selectedJersey: String?) {
        this.templates = templates
        if (!selectedJersey.isNullOrEmpty()) {
            if (templates.isNotEmpty()) {
                // Falls back to the first template if selectedJersey matches no template id; with an
                // empty or missing id the previous position is kept.
                selectedPosition = templates.indices.firstOrNull { templates[it].id == selectedJersey } ?: 0
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the id at selectedPosition, or an empty string when the position is -1.
     */
    val selectedTemplateId: String
        get() = if (selectedPosition > -1) {
            templates[selectedPosition].id
        } else ""

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SwatchViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.h33_swatch_item, parent, false)
        return SwatchViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: SwatchViewHolder,
        position: Int
    ) {
        holder.bind(templates[position])
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    inner class SwatchViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {

        val swatchImage: ImageView = v.findViewById(R.id.swatch_image)
        val swatchBackground: View = v.findViewById(R.id.swatch_selected_background)

        fun bind(templates: Templates) {
            Glide.with(mContext).load(templates.swatchImageUrl).into(swatchImage)

            swatchBackground.background = GradientDrawable()
                .getStyledRectangleDrawable(0, selectedColor, 1, 20)

            // Hidden rows use invisible rather than gone, so every swatch keeps the same spacing.
            if (selectedPosition ==
                adapterPosition
            ) {
                swatchBackground.show()
            } else {
                swatchBackground.makeInvisible()
            }


            // The tapped row's highlight is shown at once. The old row is redrawn through
            // notifyItemChanged, and because that rebind runs after selectedPosition is updated,
            // it hides the old highlight. Tapping the selected row changes nothing.
            itemView.setOnClickListener {
                swatchBackground.show()
                if (selectedPosition != adapterPosition) {
                    notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                }
            }
        }
    }

}
