/*
 * Binds each AnniversaryEntry to a row showing a title, a photo and a long-form date. Row views
 * are reused through a tagged ViewHolder, and each row is animated according to the scroll
 * direction.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DateItemAdapter extends ArrayAdapter<AnniversaryEntry> implements
		View.OnClickListener {
	/**
	 * Position of the last row bound. Comparing the new position against it picks the slide-in
	 * direction, and the starting value of -1 makes the first row count as moving down.
	 */
	private int lastPosition = -1;
	Context context;

	private static class ViewHolder {
		TextView titleView;
		TextView dateView;
		ImageView imageView;

	}

	public DateItemAdapter(ArrayList<AnniversaryEntry> data, Context context) {
		super(context, R.layout.newrow, data);
		this.context = context;

	}

	/**
	 * Turns a day number into its English ordinal. Days 11 to 13 take th regardless of their last
	 * digit, so 1 gives 1st, 12 gives 12th, 22 gives 22nd and 23 gives 23rd.
	 */
	private static String ordinalSuffix(int day) {
		if (day >= 11 && day <= 13) {
			return day + "th";
		}
		int last = day % 10;
		switch (last) {
			case 1:
				return day + "st";
			case 2:
				return day + "nd";
			case 3:
				return day + "rd";
			default:
				return day + "th";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		AnniversaryEntry dataModel = getItem(position);
		ViewHolder viewHolder;
		// view lookup cache stored in tag

		final View result;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(getContext());

			convertView = inflater.inflate(R.layout.newrow, parent, false);

			viewHolder.imageView = convertView
					.findViewById(R.id.pic);

			viewHolder.titleView = convertView
					.findViewById(R.id.title);

			viewHolder.dateView = convertView
					.findViewById(R.id.addAnniversaryday);
			result = convertView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			result = convertView;

		}
		/**
		 * Animate the row according to the scroll direction.
		 **/
		Animation animation = AnimationUtils.loadAnimation(context,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		result.startAnimation(animation);
		lastPosition = position;
		viewHolder.titleView.setText(dataModel.getTitle());
		String path;
		path = dataModel.getPhotoPath();
		// A null or empty path falls back to the profile drawable. Otherwise the file is decoded
		// at full size on the calling thread.
		if (path != null && !path.equals("")) {
			viewHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		} else{
			viewHolder.imageView.setImageResource(R.drawable.profile);
		}
		String string = dataModel.getDate();
		try {
			String dateString = string;
			// Expects yyyy-MM-dd. For 2020-03-05 the day part 05 becomes 5th and the month part
			// becomes " March, 2020 ", giving "5th March, 2020 ". A string that fails to split or
			// parse leaves dateView unchanged.
			String date = dateString.split("-", -1)[2];
			String month = new SimpleDateFormat(" MMMM, yyyy ",  Locale.ENGLISH)
					.format(new SimpleDateFormat("yyyy-MM-dd")
							.parse(string));
			date = ordinalSuffix(Integer.parseInt(date));
			viewHolder.dateView.setText(date + month);
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewHolder.imageView.setTag(position);

		return result;
	}

	@Override
	public void onClick(View v) {

	}

}
