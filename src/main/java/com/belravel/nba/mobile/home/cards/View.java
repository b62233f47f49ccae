/*
 * Holds one card view parsed from an XML node. The constructor reads the node's type, ID, layout,
 * texts, URLs, optional style settings and URL parameters into public fields. pickValidUrl then
 * settles which link the view uses: the first alternative URL the resolver supports, or else the
 * single URL. A field stays null, or at its default, when the node lacks the matching element, and
 * setters can later change the shadow flag and the background type.
 */
package com.belravel.nba.mobile.home.cards;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.view_extension.RideShareInfo;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class View
{
    private Layout layout;

    public String   id;
    public String   title;
    public String   description;
    public String   imageUrl;
    public String   URL;
    public String   analyticsId;
    public String   internalName;
    public URLParam URLParams[];
    public String   backgroundTypeStyle;
    public String   viewTypeStyle;
    public String   headerTypeStyle;
    public String   decoratorIconUrl;
    public String   backgroundImageUrl;
    public String   accessibilityText;
    /**
     * These defaults apply when the Style element or its matching child is absent: gradient on,
     * shadow off.
     */
    public boolean  gradientEnabled = true;
    public boolean  shadowVisible   = false;
    public boolean  settingsStyleEnabled;
    public String[] urls;
    public ViewType type;
    public RideShareInfo rideShareInfo;

    public View( Node viewNode, String id )
    {

        try
        {
            // valueOf needs the Type attribute to match a constant name exactly, case included; an
            // unknown name throws IllegalArgumentException and leaves type null. Only an Uber view
            // gets ride-share info parsed from the same node.
            this.type = View.ViewType.valueOf( viewNode.getAttributeWithName( "Type" ) );
            if (this.type.equals( ViewType.Uber))
            {
                rideShareInfo = new RideShareInfo( viewNode );
            }
        }
        catch ( IllegalArgumentException ex )
        {
            this.type = null;
            ex.printStackTrace();
        }
        this.id = viewNode.getAttributeWithName( "ID" );
        // An empty or missing ID attribute falls back to the id passed in.
        if ( TextUtils.isEmpty( this.id ) )
        {
            this.id = id;
        }
        this.layout = new Layout( viewNode.getChildWithName( "Layout" ) );
        this.title = viewNode.getTextForChild( "Title" );
        this.description = viewNode.getTextForChild( "Description" );

        this.imageUrl = viewNode.getTextForChild( "ImageURL" );
        this.URL = viewNode.getTextForChild( "URL" );
        this.analyticsId = viewNode.getTextForChild( "AnalyticsID" );
        this.internalName = viewNode.getTextForChild( "InternalName" );

        // urls stays null when there is no URLs element; otherwise the text of each URL child
        // becomes one entry, in document order.
        if ( viewNode.hasChildWithName( "URLs" ) )
        {
            ArrayList<Node> entryNodes = viewNode.getChildWithName( "URLs" ).getChildrenWithName( "URL" );
            this.urls = new String[ entryNodes.size() ];
            for ( int j = 0; j < entryNodes.size(); j++ )
            {
                Node node = entryNodes.get( j );
                urls[ j ] = node.text;
            }
        }
        if ( viewNode.hasChildWithName( "Style" ) )
        {
            Node styleChild = viewNode.getChildWithName( "Style" );
            if ( styleChild.hasChildWithName( "BackgroundType" ) )
            {
                this.backgroundTypeStyle = styleChild.getTextForChild( "BackgroundType" );
            }
            if ( styleChild.hasChildWithName( "ViewType" ) )
            {
                this.viewTypeStyle = styleChild.getTextForChild( "ViewType" );
            }
            if ( styleChild.hasChildWithName( "HeaderStyle" ) )
            {
                this.headerTypeStyle = styleChild.getTextForChild( "HeaderStyle" );
            }
            if ( styleChild.hasChildWithName( "DecoratorIcon" ) )
            {
                this.decoratorIconUrl = styleChild.getTextForChild( "DecoratorIcon" );
            }
            if ( styleChild.hasChildWithName( "BackgroundImage" ) )
            {
                this.backgroundImageUrl = styleChild.getTextForChild( "BackgroundImage" );
            }
            if ( styleChild.hasChildWithName( "GradientEnabled" ) )
            {
                this.gradientEnabled = styleChild.getBooleanChildWithName( "GradientEnabled" );
            }
            if ( styleChild.hasChildWithName( "ShadowVisible" ) )
            {
                this.shadowVisible = styleChild.getBooleanChildWithName( "ShadowVisible" );
            }
            if ( styleChild.hasChildWithName( "AccessibilityText" ) )
            {
                this.accessibilityText = styleChild.getTextForChild( "AccessibilityText" );
            }
            // settingsStyleEnabled is set to false explicitly when Style lacks that child; with no
            // Style element at all it keeps the field default, which is also false.
            if ( styleChild.hasChildWithName( "SettingsStyleEnabled" ) )
            {
                this.settingsStyleEnabled = styleChild.getBooleanChildWithName( "SettingsStyleEnabled" );
            }
            else
            {
                this.settingsStyleEnabled = false;
            }
        }


        if ( viewNode.hasChildWithName( "URLParams" ) )
        {
            // The array is sized by counting the Entry children, then filled in order from the
            // list of those same children.
            this.URLParams = new URLParam[ viewNode.getChildWithName( "URLParams" ).countChildrenWithName( "Entry" ) ];
            ArrayList<Node> entryNodes = viewNode.getChildWithName( "URLParams" ).getChildrenWithName( "Entry" );
            int i = 0;
            for ( Node node : entryNodes )
            {
                this.URLParams[ i ] = new URLParam( node );
                i++;
            }
        }
    }

    public void setShadowVisible( boolean shadowVisible )
    {
        this.shadowVisible = shadowVisible;
    }
    public Layout getLayout()
    {
        return this.layout;
    }

    /**
     * Returns whether the view has a link the resolver supports. Candidates in urls are tried in
     * order, and the first supported one overwrites URL: with urls [a, b] where only b is
     * supported, URL becomes b and the result is true. If urls is null or none of its entries is
     * supported, URL is left as parsed and checked on its own.
     */
    public boolean pickValidUrl()
    {
        if ( urls != null )
        {
            for ( String url : urls )
            {
                DLog.v( "CARDS", "checking ycurl: " + url );
                if (YCUrlResolver.get().isYCUrlSupported( new YCUrl( url ) ))
                {
                    URL = url;
                    return true;
                }
            }
        }
        DLog.v( "CARDS", "checking ycurl: " + URL );
        return YCUrlResolver.get().isYCUrlSupported( new YCUrl( URL ) );
    }


    public void setViewBackgroundType( String backgroundType )
    {
        backgroundTypeStyle = backgroundType;
    }

    /**
     * As an inner class, each instance is tied to its enclosing View; key and value come from the
     * Key and Value children and are package-private.
     */
    public class URLParam
    {

        public URLParam( Node fromNode )
        {
            this.key = fromNode.getTextForChild( "Key" );
            this.value = fromNode.getTextForChild( "Value" );
        }

        String key;
        String value;
    }

    /**
     * The constant names are the accepted values of the Type attribute, matched exactly by valueOf
     * in the constructor.
     */
    public enum ViewType
    {
        StyledButton,
        Player,
        GameMatchup,
        ShotTracker,
        GameFlow,
        Thumbnail,
        Standings,
        Drive,
        MenuItem,
        Uber
    }
}
