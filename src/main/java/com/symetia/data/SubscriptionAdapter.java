/*
 * Builds subscription pack rows for a carousel and shows each one as a pack name plus a summary of
 * how many live TV and video channels it holds. The public constructors take a list of pack
 * records and create one child adapter per record in items. The records are either HashMaps keyed
 * by purchase column names or ChannelItem objects, and every child shares the same DataManager and
 * click listener. Each child constructor copies the pack's fields and asks the DataManager for the
 * pack's service details to count channel types. getView later joins those counts and the
 * description into one line of text.
 */
package com.symetia.data;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavik.android.engine.helper.async.DataManager;
import com.bratavan.aptvnew.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SubscriptionAdapter extends CarouselBase
{
	/**
	 * Builds one row from a ChannelItem. purchaseManager must be non-null, because getPackDetails
	 * is called on it right away.
	 */
	private SubscriptionAdapter(final ChannelItem obj,  final DataManager purchaseManager)
    {
        packId = null;
        packCode = null;
        packName = null;
        termsOfUse = null;
        subscriptionType = null;
        description = null;
        this.purchaseManager = null;
        liveTvCount = null;
        videoCount = null;
        clickListener = null;
        packId = obj.purchaseItemId;
        packCode = obj.purchaseDataId;
        packName = obj.packageName;
        description = obj.description;
        termsOfUse = obj.termsOfUse;
        subscriptionType = obj.subscriptionType;
        this.purchaseManager=purchaseManager;
        int liveTv=0;
        int video=0;
        final List lst = this.purchaseManager.getPackDetails(obj.purchaseItemId);
        if(lst !=null)
        {
            // Each detail map counts as video when SERVICE_TYPE_ID is "4" and as live TV when it
            // is "1", ignoring case; other or missing type ids are not counted. For example, three
            // maps with ids "1", "4" and "1" give liveTv 2 and video 1.
            for (int i=0;i<lst.size();i++)
                if(((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")!=null && ((String)((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")).equalsIgnoreCase("4"))
                    video++;
                else if(((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")!=null &&  ((String)((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")).equalsIgnoreCase("1"))
                    liveTv++;
        }

        // Counts are stored as strings only when they are non-zero, so a null count means none;
        // getView relies on this before it calls Integer.parseInt.
        if(liveTv!=0)
            liveTvCount=String.valueOf(liveTv);
        if(video!=0)
            videoCount=String.valueOf(video);
    }
    /**
     * Works like the ChannelItem constructor but reads the fields from a HashMap by column name,
     * and a missing key leaves that field null. The id passed to getPackDetails is the same
     * PURCHASEITEM_ID_NAME value that is stored in packId.
     */
    private SubscriptionAdapter(final HashMap obj,  final DataManager purchaseManager)
    {
        packId = null;
        packCode = null;
        packName = null;
        termsOfUse = null;
        subscriptionType = null;
        description = null;
        this.purchaseManager = null;
        liveTvCount = null;
        videoCount = null;
        clickListener = null;
        packId = (String)obj.get("PURCHASEITEM_ID_NAME");
        packCode = (String)obj.get("PURCHASEDATA_ID_NAME");
        packName = (String)obj.get("PURCHASEITEM_NAME");
        description = (String)obj.get("DESCRIPTION");
        termsOfUse = (String)obj.get("TOU_TERMSOFUSETEXT");
        subscriptionType = (String)obj.get("SUBSCRIPTION_TYPE");
        this.purchaseManager=purchaseManager;
        int liveTv=0;
        int video=0;
        final List lst = this.purchaseManager.getPackDetails((String)obj.get("PURCHASEITEM_ID_NAME"));
        if(lst !=null)
        {
            for (int i=0;i<lst.size();i++)
                if(((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")!=null && ((String)((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")).equalsIgnoreCase("4"))
                    video++;
                else if(((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")!=null &&  ((String)((HashMap)lst.get(i)).get("SERVICE_TYPE_ID")).equalsIgnoreCase("1"))
                    liveTv++;
        }

        if(liveTv!=0)
            liveTvCount=String.valueOf(liveTv);
        if(video!=0)
            videoCount=String.valueOf(video);
    }


    /**
     * Outer adapter for a list of HashMap pack records: obj must be non-null and each element must
     * be a HashMap, or the cast fails. The click listener is set on each child, not on this
     * instance, and items is not created for an empty list.
     */
    public SubscriptionAdapter(final List obj, final DataManager purchaseManager, final OnClickListener onClickListener)
    {
        packId = null;
        packCode = null;
        packName = null;
        termsOfUse = null;
        subscriptionType = null;
        description = null;
        this.purchaseManager = null;
        liveTvCount = null;
        videoCount = null;
        clickListener = null;
        this.purchaseManager=purchaseManager;
        for(int i=0;i<obj.size();i++)
        {
            final SubscriptionAdapter item=new SubscriptionAdapter((HashMap)obj.get(i),this.purchaseManager);
            item.clickListener=onClickListener;
            if (items == null) {
                items = new ArrayList();
            }
            items.add(item);
        }
        return;
    }

    /**
     * Variant for a list of ChannelItem objects; the byte argument only selects this overload, and
     * its value is never read.
     */
    public SubscriptionAdapter(final List obj, final DataManager purchaseManager, final OnClickListener onClickListener,final byte i)
    {
        packId = null;
        packCode = null;
        packName = null;
        termsOfUse = null;
        subscriptionType = null;
        description = null;
        this.purchaseManager = null;
        liveTvCount = null;
        videoCount = null;
        clickListener = null;
        this.purchaseManager=purchaseManager;
        for(int j=0;j<obj.size();j++)
        {
            final SubscriptionAdapter item=new SubscriptionAdapter((ChannelItem)obj.get(j),this.purchaseManager);
            item.clickListener=onClickListener;
            if (items == null) {
                items = new ArrayList();
            }
            items.add(item);
        }
        return;
    }



    /**
     * Empty adapter with every field null; it creates no items.
     */
    public SubscriptionAdapter()
    {
        packId = null;
        packCode = null;
        packName = null;
        termsOfUse = null;
        subscriptionType = null;
        description = null;
        purchaseManager = null;
        liveTvCount = null;
        videoCount = null;
        clickListener = null;
    }

    /**
     * Binds the pack at position from gCarouselAdapter.items, reusing the tagged view when one is
     * passed in.
     */
    @Override
    public final View getView(final int position, View view, final CarouselBase gCarouselAdapter, final String s)
    {
        inflater = gCarouselAdapter.inflater;
        ItemTag holder;
        if(view == null)
        {
            holder = new ItemTag();
            final View convertView = inflater.inflate(R.layout.subscriptionpackitem, null);
            holder.titleText = (TextView)convertView.findViewById(R.id.packname);
            holder.descriptionText = (TextView)convertView.findViewById(R.id.packdec);
            holder.moreInfo=(LinearLayout)convertView.findViewById(R.id.moreinfo);
            holder.iconImage=(ImageView)convertView.findViewById(R.id.packinfo);
            convertView.setTag(holder);
            view = convertView;
        }
        else
        {
            holder = (ItemTag)view.getTag();
        }
        final SubscriptionAdapter item=((SubscriptionAdapter)gCarouselAdapter.items.get(position));
        holder.titleText.setText(item.packName);
        holder.item=(CarouselBase)gCarouselAdapter.items.get(position);
        String chani=null; String chaniVideo=null;
        boolean isLive=false;
        // The wording is singular or plural by count: "1" gives "1 Live TV Channel" and "3" gives
        // "3 Live TV Channels".
        if(item.liveTvCount!=null)
        {
            isLive=true;
            chani="";
            if(Integer.parseInt(item.liveTvCount)>1)
                chani+=item.liveTvCount+" Live TV Channels";
            else
                chani+=item.liveTvCount+" Live TV Channel";
        }
        if(item.videoCount!=null)
        {
            chaniVideo="";
            // The video part starts with ", " after a live TV part and with a single space
            // otherwise. With liveTvCount "3", videoCount "1" and description "HD", the line reads
            // "3 Live TV Channels, 1 Video Channel HD"; with only videoCount "2", it reads " 2
            // Video Channels".
            if(isLive==true)
                chaniVideo+=", ";
            else
                chaniVideo+=" ";
            if(Integer.parseInt(item.videoCount)>1)
                chaniVideo+=item.videoCount+" Video Channels";
            else
                chaniVideo+=item.videoCount+" Video Channel";
        }
        String channeltitle="";
        if(chani!=null)
            channeltitle+=chani;
        if(chaniVideo!=null)
            channeltitle+=chaniVideo;
        // The description always gets a leading space, so a pack with no counts shows " " followed
        // by its description, and a pack with no counts and no description shows an empty line.
        if(item.description!=null)
            channeltitle+=" "+item.description;
        holder.descriptionText.setText(channeltitle);
        // The listener checked here is the one on the instance getView is called on. Both
        // clickable views get the holder as their tag, so the listener can reach holder.item for
        // the row that was clicked.
        if(clickListener!=null){
            holder.moreInfo.setTag(holder);
            holder.moreInfo.setOnClickListener(clickListener);
            holder.iconImage.setTag(holder);
            holder.iconImage.setOnClickListener(clickListener);
        }
        else
            holder.iconImage.setVisibility(View.INVISIBLE);
        return view;
    }

    public String packId;
    public String packCode;
    public String packName;
    public String termsOfUse;
    public String subscriptionType;
    public String description;
    public  DataManager purchaseManager;
    /**
     * liveTvCount and videoCount hold decimal counts, or null when the count is zero.
     */
    public String liveTvCount;
    public String videoCount;
    public OnClickListener clickListener;
}
