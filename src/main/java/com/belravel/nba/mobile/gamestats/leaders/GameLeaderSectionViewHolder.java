/*
 * Fills one leader card that compares an away leader with a home leader: header, team logos,
 * player photos, names and up to four stat rows. The constructor binds the annotated views through
 * ButterKnife and then wraps each stat row layout in a GameLeaderStatViewHolder, after which bind
 * can be called with a LeaderGraphStatValue. The first two stat rows are always filled; rows three
 * and four are filled or hidden depending on how many stat names the data carries.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.LogoFactory;

public class GameLeaderSectionViewHolder {

    @BindView(R.id.game_leader_section_header)
    TextView header;

    @BindView(R.id.away_player_first)
    TextView awayPlayerFirst;

    @BindView(R.id.away_player_lastt)
    TextView awayPlayerFLast;

    @BindView(R.id.home_player_first)
    TextView homePlayerFirst;

    @BindView(R.id.home_player_lastt)
    TextView homePlayerFLast;

    @BindView(R.id.away_team_name)
    TextView awayTeamName;

    @BindView(R.id.home_team_name)
    TextView homeTeanName;

    @BindView(R.id.away_player_img)
    ImageView awayPlayerImg;

    @BindView(R.id.home_player_img)
    ImageView homePlayerImg;

    @BindView(R.id.away_team_logo)
    ImageView awayLogo;

    @BindView(R.id.home_team_logo)
    ImageView homeLogo;

    /**
     * Not annotated, so ButterKnife leaves it alone; the constructor sets it directly from the
     * root view.
     */
    CardView cardView;

    @BindView(R.id.game_leaders_stat1_layout)
    View stat1View;

    GameLeaderStatViewHolder section1;


    @BindView(R.id.game_leasders_stat2_layout)
    View stat2View;

    GameLeaderStatViewHolder section2;

    @BindView(R.id.game_leasders_stat3_layout)
    View stat3View;

    GameLeaderStatViewHolder section3;

    @BindView(R.id.game_leasders_stat4_layout)
    View stat4View;

    GameLeaderStatViewHolder section4;

    /**
     * The root view must itself be a CardView or the cast throws ClassCastException; the row
     * holders are built after ButterKnife.bind because the stat layout fields are only assigned by
     * that call.
     */
    public GameLeaderSectionViewHolder(View view){
        cardView = (CardView) view;

        ButterKnife.bind(this,view);

        section1 = new GameLeaderStatViewHolder(stat1View);
        section2 = new GameLeaderStatViewHolder(stat2View);
        section3 = new GameLeaderStatViewHolder(stat3View);
        section4 = new GameLeaderStatViewHolder(stat4View);
    }

    public void bind(LeaderGraphStatValue data){
        header.setText(getHeaderText(data.title));

        Picasso.get().load(LogoFactory.logoUrl(data.awayLeader.teamTri, LogoFactory.BackgroundType.LIGHT)).fit().into(awayLogo);
        // The photo loads only when a URL is present; with an empty one the image view keeps
        // whatever it showed before.
        if(!TextUtils.isEmpty(data.awayLeader.imageUrl)) {
            Picasso.get().load(data.awayLeader.imageUrl).transform(new ImageTransforms.CircleTransform()).into(awayPlayerImg);
        }
        Picasso.get().load(LogoFactory.logoUrl(data.homeLeader.teamTri, LogoFactory.BackgroundType.LIGHT)).fit().into(homeLogo);
        if(!TextUtils.isEmpty(data.homeLeader.imageUrl)) {
            // The home photo uses CropCircleTransformation while the away photo uses
            // CircleTransform.
            Picasso.get().load(data.homeLeader.imageUrl).transform(new ImageTransforms.CropCircleTransformation()).into(homePlayerImg);
        }

        awayPlayerFirst.setText(data.awayLeader.firstName);
        awayPlayerFLast.setText(data.awayLeader.lastName);
        awayTeamName.setText(data.awayLeader.teamName);

        homePlayerFirst.setText(data.homeLeader.firstName);
        homePlayerFLast.setText(data.homeLeader.lastName);
        homeTeanName.setText(data.homeLeader.teamName);


        // statNames needs at least two entries, since fewer makes get(1) throw
        // IndexOutOfBoundsException; stat texts pair with names by index, so stat0Text goes with
        // statNames.get(0).
        section1.bind(data.statNames.get(0),data.awayLeader.stat0Text,data.homeLeader.stat0Text);
        section2.bind(data.statNames.get(1),data.awayLeader.stat1Text,data.homeLeader.stat1Text);

        // For example, three stat names fill rows one to three and hide row four.
        if(data.statNames.size() > 2){
            section3.bind(data.statNames.get(2),data.awayLeader.stat2Text,data.homeLeader.stat2Text);
        }else{
            section3.hide();
        }

        if(data.statNames.size() > 3){
            section4.bind(data.statNames.get(3),data.awayLeader.stat3Text,data.homeLeader.stat3Text);
        }else{
            section4.hide();
        }
    }

    /**
     * Maps four short keys to full words, for instance RUSH to RUSHING; any other key, null
     * included, is returned unchanged.
     */
    private String getHeaderText(String key){
        if("PASS".equals(key)){
            return "PASSING";
        }else if("RUN".equals(key)){
            return "RUNNING";
        }else if("RUSH".equals(key)){
            return "RUSHING";
        }else if("REC".equals(key)){
            return "RECEIVING";
        }
        return key;
    }
}
