/*
 * Turns a list of data records into carousel items, one per service record, and draws each item as
 * a movie tile. The list constructor sorts the records into service and preview records. It builds
 * an item from each service record through the private constructor and attaches the picture URI of
 * the first matching preview. getView then binds one of those items to a new or recycled view. It
 * reads the selected id, the playing id and the subscribed services from shared session data in
 * AppConfig, and loads the tile image from the item's previewUrl through the inherited
 * imageLoader.
 */
package com.symetia.data;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.bratavan.aptvnew.R;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MovieListAdapter extends CarouselBase
{
    public String movieId;
    public String matchKey = null;
    public String serviceType = null;
    public String title = null;
    public String subtitle = null;
    public String genre = null;
    public String language = null;
    public String director = null;
    public String cast = null;
    public String duration = null;
    public String year = null;
    public String rating = null;
    public String posterUrl = null;
    public String thumbUrl = null;
    public String previewUrl = null;
    public String sortOrder = "0";
    public String description = null;
    public String priceCategory = null;
    /** "1" when a preroll ad may play before the movie. */
    public String adEnabled = null;

    /**
     * Copies one service record's fields as they are: title and subtitle both take serviceName,
     * duration takes movieLength and adEnabled takes flag2. No defaults are applied, so sortOrder
     * becomes null here whenever the record's sortOrder is null, even though the field starts at
     * "0".
     */
    private MovieListAdapter(final ServiceFragment service)
    {
        year=service.year;
        director=service.director;
        language=service.language;
        duration=service.movieLength;
        title = service.serviceName;
        cast=service.artists;
        subtitle=service.serviceName;
        posterUrl=service.posterUrl;
        thumbUrl=service.thumbUrl;
        movieId=service.serviceId;
        genre=service.genre;
        serviceType=service.serviceTypeId;
        matchKey=service.matchKey;
        rating=service.rating;
        sortOrder=service.sortOrder;
        description=service.movieDescription;
        priceCategory=service.priceCategory;
        adEnabled=service.flag2;
    }

    /**
     * Builds the outer adapter whose items list holds one MovieListAdapter per SERVICES record, in
     * input order. items is only created here once a service record is found, so a null list or
     * one with no SERVICES records adds nothing.
     */
    public MovieListAdapter(final List list)
    {
        if(list!=null)
        {
            final List movies=new ArrayList();
            final List trailers=new ArrayList();
            final List purchaseData = new ArrayList();
            final List metaData = new ArrayList();
            final List lls = new ArrayList();
            for (final Iterator data=list.iterator(); data.hasNext(); )
            {
                final DataRecord lParentFragment = (DataRecord) data.next();
                // This uses == on strings, so it matches only when fragmentType is the same String
                // instance as the literal. Records of other types are skipped.
                if(lParentFragment.fragmentType=="SERVICES")
                    movies.add((ServiceFragment)lParentFragment);
                else  if(lParentFragment.fragmentType=="PREVIEW_DATA")
                    trailers.add((PreviewDataFragment)lParentFragment);

            }

            // Preview matching is a nested scan, so n services and m previews take up to n*m
            // comparisons.
            for(int i=0;i<movies.size();i++)
            {
                final MovieListAdapter item=new MovieListAdapter(((ServiceFragment) movies.get(i)));
                for(int j=0;j< trailers.size();j++)
                {
                    // Matching ignores case, so a preview with serviceGlobalId "ab12" matches a
                    // service whose globalServiceId is "AB12". A null globalServiceId never
                    // matches, because equalsIgnoreCase(null) returns false, and a service with no
                    // matching preview keeps previewUrl null.
                    if (((PreviewDataFragment) trailers.get(j)).serviceGlobalId!=null
                            && ((PreviewDataFragment) trailers.get(j)).serviceGlobalId.equalsIgnoreCase(((ServiceFragment) movies.get(i)).globalServiceId))
                    {
                        item.previewUrl = ((PreviewDataFragment) trailers.get(j)).pictureUri;
                        // Only the first matching preview is used; later previews for the same
                        // service are ignored.
                        break;
                    }
                }

                if(items==null)
                    items=new ArrayList();
                items.add(item);
            }
        }

    }

    /**
     * Binds the item at position from gCarouselAdapter.items, not from this instance, so the
     * caller must pass the adapter that owns the list. A null view is inflated and tagged with a
     * new ItemTag, and a non-null view must already carry that tag.
     */
    @Override
    public final View getView(final int position, View view, final CarouselBase gCarouselAdapter, final String fromScreen)
    {
        inflater = gCarouselAdapter.inflater;
        ItemTag holder;
        if(view == null)
        {
            holder = new ItemTag();
            final View convertView = inflater.inflate(R.layout.gallaryitem_movie, null);
            holder.previewImage = (ImageView)convertView.findViewById(R.id.channel_immage);
            holder.titleText = (TextView)convertView.findViewById(R.id.chammel_name);
            holder.previewImage.setBackgroundColor(Color.parseColor("#40357BBF"));
            holder.playingNowImage=(ImageView)convertView.findViewById(R.id.channel_playingnow);
            holder.subTypeImage=(ImageView)convertView.findViewById(R.id.subtype);
            holder.imageBackground=(ImageView)convertView.findViewById(R.id.channel_imagebg);
            holder.itemBackground=(RelativeLayout)convertView.findViewById(R.id.channel_itembg);
            convertView.setTag(holder);
            view = convertView;
        } else
        {
            holder = (ItemTag)view.getTag();
        }
        holder.item=(CarouselBase)gCarouselAdapter.items.get(position);
        // The view id is set to the position, so it changes each time a recycled view is bound to
        // a new row.
        view.setId(position);
        final MovieListAdapter dataArray = (MovieListAdapter)gCarouselAdapter.items.get(position);
        final String carousalItemselectedId=(String)AppConfig.getInstance().sessionData.get("carousalItemselectedId");
        // An item counts as selected when its movieId equals the session's carousalItemselectedId,
        // ignoring case; a missing id on either side means it is not selected.
        final boolean isMatchInfoItem = carousalItemselectedId!=null && dataArray.movieId!=null && dataArray.movieId.equalsIgnoreCase(carousalItemselectedId);
        // The numbers are the View constants: 0 is VISIBLE, 4 INVISIBLE and 8 GONE. An unselected
        // tile shows itemBackground on top and takes imageBackground out of the layout. The
        // selected tile shows imageBackground and hides itemBackground while keeping its space.
        if(!isMatchInfoItem)
        {
            holder.itemBackground.setVisibility(0);
            holder.itemBackground.bringToFront();
            holder.imageBackground.setVisibility(8);
        } else
        {
            holder.imageBackground.setVisibility(0);
            holder.itemBackground.setVisibility(4);
        }
        // A null title leaves whatever text a recycled view already had.
        if(dataArray.title!=null)
            holder.titleText.setText(dataArray.title);
        final String playingId=(String)AppConfig.getInstance().sessionData.get("playingmovieid");
        // This container is looked up on every bind rather than being kept in the holder.
        RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.relativeLayout2);
        Log.i("NM","playingid  :"+playingId);
        // With no playingmovieid in the session, equalsIgnoreCase(null) is false and the tile is
        // drawn as not playing.
        if(dataArray.movieId!=null && dataArray.movieId.equalsIgnoreCase(playingId))
        {
            holder.playingNowImage.setVisibility(View.VISIBLE);
            rl.setBackgroundColor(Color.parseColor("#333333"));
        }
        else{
            // Clearing the background undoes the grey that was set for a playing item when the
            // view is recycled.
            rl.setBackgroundDrawable(null);
            holder.playingNowImage.setVisibility(View.INVISIBLE);
        }
        final HashMap feeds =(HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
        int iconResId=-1;
        // The subscribed badge is shown when subscribedServices has a non-null entry keyed by the
        // movieId or by the rating value; with no map in the session, no tile gets a badge.
        if(feeds!=null && (feeds.get(dataArray.movieId)!=null || feeds.get(dataArray.rating)!=null))
            iconResId = R.drawable.icon_subscribed;

        if(iconResId!=-1) {
            holder.subTypeImage.setImageResource(iconResId);
            holder.subTypeImage.setVisibility(View.VISIBLE);
        }
        else {
            // Rows without a subscription hide subtype, and subscribed rows show it again, so a
            // recycled view always matches its current item.
            holder.subTypeImage.setVisibility(View.INVISIBLE);
        }

        // When the inherited imageLoader is null nothing is loaded, and the ImageView keeps
        // whatever it already showed.
        if(imageLoader!=null)
        {
            final ImageRequest optionsDetails=new ImageRequest();
            optionsDetails.defaultImageRes=R.drawable.default_vodafone;
            // The image comes from previewUrl, not posterUrl. Network mode 2 picks the first
            // variant of getDpImageUrl.
            String posterUrl = EngineUtils.networkMode(context)==2?Common.getDpImageUrl(dataArray.previewUrl,true):Common.getDpImageUrl(dataArray.previewUrl,false);
            // The URL's extension is replaced with Common.imageExtension before loading. The
            // request also carries defaultImageRes and targets this holder's ImageView.
            optionsDetails.url= Common.changeFileExtension(posterUrl,Common.imageExtension);
            optionsDetails.cacheEnabled=false;
            optionsDetails.imageView=holder.previewImage;
            imageLoader.displayImage(optionsDetails);
        }
        return view;
    }
}
