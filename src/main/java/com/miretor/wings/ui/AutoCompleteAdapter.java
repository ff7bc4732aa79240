/*
 * Supplies Google Places autocomplete predictions to an auto-complete text field. The filter's
 * performFiltering runs on a worker thread and reaches findPredictions through queryPredictions;
 * findPredictions sends a request limited to the stored country and biased toward the stored
 * bounds, then blocks until the task ends. publishResults swaps in the new list through
 * setPredictions and notifies the view. getCount, getItem and getView all read that shared
 * predictions list rather than ArrayAdapter's own storage, and each row shows the primary text
 * above the secondary text in two custom fonts.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

  private PlacesClient placesClient;
  private RectangularBounds bounds;
  /**
   * Replaced as a whole by publishResults, never edited in place; it starts empty, so getCount is
   * 0 until the first query returns results.
   */
  private List<AutocompletePrediction> predictions;
  private String country;

  /**
   * Passed to the prediction text getters, which apply it to the matched part of the text; with
   * NORMAL the match looks the same as the rest.
   */
  private static final CharacterStyle noStyle = new StyleSpan(Typeface.NORMAL);

  public AutoCompleteAdapter(Context context, PlacesClient placesClient, RectangularBounds bounds, String country) {
    // This framework layout has the text1 and text2 views that getView fills.
    super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
    this.placesClient = placesClient;
    this.bounds = bounds;
    this.country = country;
    predictions = new ArrayList<>();
  }

  /**
   * Returns null if the task fails, times out or has no result, so callers must handle null. Each
   * call creates a new session token.
   */
  private List<AutocompletePrediction> findPredictions(CharSequence query)
  {
    FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
            .setQuery(query.toString())
            .setCountries(country)
            .setLocationBias(bounds)
            .setSessionToken(AutocompleteSessionToken.newInstance());
    Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(builder.build());
    // An exception is only logged, and control falls through to the isSuccessful check below;
    // after a timeout the task is not complete, so the method returns null.
    try {
      // Blocks the filter's background thread for up to 60 seconds
      Tasks.await(task, 60, TimeUnit.SECONDS);
    } catch (ExecutionException | InterruptedException | TimeoutException e) {
      e.printStackTrace();
    }
    if (task.isSuccessful() && task.getResult() != null) {
      FindAutocompletePredictionsResponse predictionsResponse = task.getResult();
      return predictionsResponse.getAutocompletePredictions();
    }
    return null;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View v = super.getView(position, convertView, parent);
    // Reads from predictions, not from ArrayAdapter's own list.
    AutocompletePrediction prediction = getItem(position);
    TextView textView1 = v.findViewById(android.R.id.text1);
    TextView textView2 = v.findViewById(android.R.id.text2);
    TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", textView1);
    TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", textView2);

    if (prediction != null) {
      textView1.setText(prediction.getPrimaryText(noStyle));
      textView2.setText(prediction.getSecondaryText(noStyle));
    }
    return v;
  }

  @Override
  public AutocompletePrediction getItem(int position)
  {
    // Throws IndexOutOfBoundsException for a position at or past getCount.
    return predictions.get(position);
  }

  @Override
  public int getCount() {
    return predictions.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {

      @Override
      public CharSequence convertResultToString(Object value) {

        if(value instanceof AutocompletePrediction){
          // A null style gives plain text; this is the text placed in the field when the user
          // picks a row.
          return ((AutocompletePrediction) value).getFullText(null);
        }else{
          return super.convertResultToString(value);
        }
      }

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();


        List<AutocompletePrediction> data = new ArrayList<>();

        // A null constraint leaves the empty list, so the count is 0 and no request is sent.
        if(constraint != null){

          data = queryPredictions(AutoCompleteAdapter.this, constraint);
        }

        filterResults.values = data;
        // data is null when findPredictions failed; the count then drops to 0.
        if (data != null) {
          filterResults.count = data.size();
        } else {
          filterResults.count = 0;
        }

        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {

        // With zero results the previous list is kept and only invalidated, so getCount still
        // reports the old size.
        if (results != null && results.count > 0) {
          setPredictions(AutoCompleteAdapter.this, (List<AutocompletePrediction>) results.values);

          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    };
  }

  /**
   * Static entry point that lets the anonymous filter replace the adapter's list.
   */
  static void setPredictions(AutoCompleteAdapter adapter, List<AutocompletePrediction> list) {
    adapter.predictions = list;
  }

  static List<AutocompletePrediction> queryPredictions(AutoCompleteAdapter adapter, CharSequence charSequence) {
    return adapter.findPredictions(charSequence);
  }
}
