/*
 * Builds each question page at runtime inside a ConstraintLayout that already holds fixed header,
 * title, logo and guideline views. makePage clears the views of the previous page and sets the
 * title. It then passes one ConstraintSet to a builder picked by question.type; the builder adds
 * answer views, tags each with its answer value and target page, and adds their constraints.
 * makePage applies the set once every part is added. Answer views report through the shared
 * OnClickAnswer: true plus the recorded CompletedQuestion list when the page is finished, false
 * for in-progress interaction. Selection and enabled state are read back through the R.id.content
 * tag, so only tagged views count as inputs, and colorHolder must be set before any page is built.
 */
package com.jalbedor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.TextViewCompat;

import com.jalbedor.database.AnswerAllText;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.Question;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.interfaces.OnClickAnswer;
import com.jalbedor.manager.FileManager;
import com.jalbedor.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

/**
 * Settings live in public fields that callers set directly. Builders read them while a page is
 * made, so a change takes effect from the next makePage call.
 */
public class LayoutGenerator {

    /**
     * Maximum number of grid columns that combined passes to getGrid; for example, 7 answers give
     * 3 columns and 3 rows.
     */
    public final int COLUMN_COUNT=3;
    /**
     * These strings are compared with question.type in makePage. IMAGELIST is not one of the
     * switch cases: a NORMAL question whose first answer has an image is laid out by imageGrid
     * instead.
     */
    public final String NUMBERS ="szamok";
    public final String NPS ="nps";
    public final String NORMAL = "egyedi_valaszok";
    public final String PLAINTEXT = "szabad_szoveg";
    public final String ICONS = "ikonok";
    public final String TWO = "igen_nem";
    public final String STARS = "csillagok";
    public final String IMAGELIST = "egyedi_valaszok_kepekkel";
    /**
     * Background colors for the three NPS value bands, as packed ARGB ints. numberInitInput uses
     * them only when isColorNPS is on, picking one by the value the cell shows.
     */
    public final int NPSRED = -433072;
    public final int NPSYELLOW = -338325;
    public final int NPSGREEN = -14503604;
    /**
     * Fallback images indexed by answer position, used when icons or stars find no stored bitmap.
     * There are five entries, for positions 0 to 4.
     */
    public final int[] BASEICONS = new int[]{R.drawable.smiley1,R.drawable.smiley2,
            R.drawable.smiley3,R.drawable.smiley4,R.drawable.smiley5};
    /**
     * nextButton and skipButton take no Context parameter and use this one.
     */
    public Context context;
    /**
     * makePage replaces this on every call. Listeners that read this field when they fire report
     * to the callback of the latest page.
     */
    public OnClickAnswer onClickAnswer;
    /**
     * Palette for answer cells, text, borders and boxes. It must be set through setColorHolder
     * before building, because every builder reads it.
     */
    public ColorHolder colorHolder;
    /**
     * Chooses bold or normal style for the titles and for every text made by createText.
     */
    public boolean isBold;
    /**
     * With this on, NPS questions ignore the palette and color each cell by its value band.
     */
    public boolean isColorNPS;
    /**
     * Optional top guideline percent. When null, makePage uses 0.22 and combined's multi-select
     * mode uses 0.28.
     */
    public Float guidelineBaseTop;
    /**
     * Applied to answer texts and star labels only while isMol is true. It then replaces the bold
     * or normal style set just before it.
     */
    public Typeface gotham;
    public boolean isMol;



    public LayoutGenerator(Context context) {
        this.context = context;
    }

    /**
     * LID indexes questionTexts, languages and each answer's answerTexts together, so all of them
     * must hold that index. startTime is copied into every CompletedQuestion. The steps run in
     * order: clear, title, top guideline, optional skip button, answer builder, language icons,
     * footer, final apply.
     */
    public void makePage(int LID, ConstraintLayout constraintLayout, long startTime,
                         QuestionAllAnswers questionAllAnswers, List<Language> languages,
                         OnClickAnswer onClickAnswer, String footer){

        // Clearing first drops the views of the previous page and keeps the fixed ones. The clone
        // that follows therefore starts from the constraints of the remaining views only.
        clearLayout(constraintLayout);
        this.onClickAnswer = onClickAnswer;

        ConstraintSet cslayout = new ConstraintSet();
        cslayout.clone(constraintLayout);
        TextView textView = constraintLayout.findViewById(R.id.textViewTitle);
        textView.setText(questionAllAnswers.questionTexts.get(LID).content);
        textView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        // clearLayout has hidden the subtitle, so it becomes visible only when subContent is
        // non-empty.
        if (!questionAllAnswers.questionTexts.get(LID).subContent.equals("")){
            textView = constraintLayout.findViewById(R.id.textViewTitleAlt);
            textView.setText(questionAllAnswers.questionTexts.get(LID).subContent);
            cslayout.setVisibility(R.id.textViewTitleAlt, View.VISIBLE);
            textView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        }

        // The percent is applied right away, before any builder runs, because createLines reads
        // the guideline's live layout params to place grid lines.
        cslayout.setGuidelinePercent(R.id.guidelineBaseTop, guidelineBaseTop != null ? guidelineBaseTop : 0.22F);
        cslayout.applyTo(constraintLayout);

        List<AnswerAllText> answers = questionAllAnswers.answerAllTexts;

        // -1 means there is no skip button. Otherwise this holds the skip button's view id, which
        // combined and imageGrid receive so a submit button can sit beside it.
        int next = -1;
        // question.extra must parse as an int here, or parseInt throws. "-1" sends the skip to the
        // first answer's next page; any other value, such as "12", is used directly as the target
        // page.
        if (questionAllAnswers.question.mode.equals("CANSKIP") && !questionAllAnswers.question.type.equals(PLAINTEXT)){
            next = skipButton(constraintLayout, cslayout, languages.get(LID).skipText,
                    Integer.parseInt(questionAllAnswers.question.extra) != -1 ?
                            Integer.parseInt(questionAllAnswers.question.extra) :
                            questionAllAnswers.answerAllTexts.get(0).answer.next);
        }

        // Maps the type string to a small code. Unknown types get -1 and draw no answers, so the
        // page shows only the title, the language icons and the footer.
        int actualMode;
        switch (questionAllAnswers.question.type){
            case TWO: actualMode=2; break;
            case NPS: actualMode=1; break;
            case NORMAL: actualMode = 3; break;
            case PLAINTEXT: actualMode=4; break;
            case ICONS: actualMode=5; break;
            case STARS: actualMode=6; break;
            case NUMBERS: actualMode=0; break;
            default: actualMode=-1;
        }
        switch (actualMode){
            case 0: numbers(context, constraintLayout, cslayout, answers, startTime, questionAllAnswers.question, false); break;
            case 1: numbers(context, constraintLayout, cslayout, answers, startTime, questionAllAnswers.question, true); break;
            case 2: fixedTwo(context, constraintLayout, cslayout, startTime, questionAllAnswers.question.questionId,
                    languages.get(LID).yesText, languages.get(LID).noText, questionAllAnswers.question.questionOrder+1); break;
            case 3:
                // Only the first answer's image decides the layout. An empty image gives a text
                // grid through combined; any other value gives a scrollable image grid.
                if (answers.get(0).answer.image.equals("")) {
                    combined(context, constraintLayout, cslayout, LID, answers, startTime, questionAllAnswers.question, languages.get(LID).nextText, next);
                } else {
                    imageGrid(context, constraintLayout, cslayout, LID, answers, startTime, questionAllAnswers.question, languages.get(LID).nextText, next);
                }
                break;
            // With exactly one answer, its next page is used. Otherwise the target is the page
            // after this question's order; for example, order 4 gives 5.
            case 4: plainText(context, constraintLayout, cslayout, startTime, questionAllAnswers.question,
                    answers.size() == 1 ? answers.get(0).answer.next : questionAllAnswers.question.questionOrder + 1,
                    languages.get(LID).nextText);
                break;
            case 5: icons(context, constraintLayout, cslayout, LID, answers, startTime, questionAllAnswers.question); break;
            case 6: stars(context, constraintLayout, cslayout, LID, answers, startTime, questionAllAnswers.question.questionId); break;
            default:
                break;
        }

        // Language icons are drawn only when there is more than one language to switch between.
        if (languages.size()>1){
            createLangIcons(context, constraintLayout, cslayout, onClickAnswer, languages, LID, questionAllAnswers.question.questionOrder);
        }
        createFooterExtra(context, constraintLayout, cslayout, languages.get(LID).footerText, footer);

        // This final apply puts the constraints added by the builders and footer onto the views
        // they have already added.
        cslayout.applyTo(constraintLayout);
    }



    /**
     * Inflates a text cell whose background comes from createElemBackgroundDrawable. A
     * textcolorSelected of 0 means one fixed text color; otherwise a ColorStateList uses the
     * selected color while the cell is pressed or selected. The size starts at 30sp, and callers
     * may override it.
     */
    public final TextView createText(Context context, ViewGroup parent, String content,
                               int backgroundcolor, int elemBackgroundSelected, int textcolor,
                               int textcolorSelected, int elemBorderColor, String mode){

        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.textview_simple, parent, false);
        textView.setText(content);
        textView.setBackground(createElemBackgroundDrawable(context, backgroundcolor, elemBackgroundSelected, elemBorderColor, mode));
        textView.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        if (textcolorSelected == 0){
            textView.setTextColor(textcolor);
        } else {
            // ColorStateList takes the first state set that matches, and the empty set matches
            // every state, so it must come last.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            };
            int[] colors = new int[]{
                    textcolorSelected,
                    textcolorSelected,
                    textcolor
            };
            textView.setTextColor(new ColorStateList(states, colors));
        }
        // Two lines are allowed only when breakWord finds a break character. "Very good" gets 2
        // lines and "Good" gets 1.
        textView.setMaxLines(breakWord(content) ? 2:1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        if (isMol){
            textView.setTypeface(gotham);
        }
        return textView;
    }


    /**
     * Single-line fields, used for typed answers in combined, get a plain tag. Multi-line fields
     * are used by plainText. The text color is applied over the inflated style.
     */
    public final EditText createInput(Context context, ViewGroup parent, Boolean singleLine, int textcolor){
        EditText editText;
        if (singleLine) {
            editText = (EditText) LayoutInflater.from(context).inflate(R.layout.edittext_single, parent, false);
            editText.setTag("Egyébb");
        } else {
            editText = (EditText) LayoutInflater.from(context).inflate(R.layout.edittext_multi, parent, false);
        }
        editText.setTextColor(textcolor);
        return editText;
    }

    public final ImageView createImage(Context context){
        ImageView imageView = new ImageView(context);
        imageView.setEnabled(false);
        return imageView;
    }

    public final ImageView createImage(Context context, Bitmap bitmap){
        ImageView imageView = createImage(context);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public final ImageView createImage(Context context, int drawableID){
        ImageView imageView = createImage(context);
        imageView.setImageResource(drawableID);
        return imageView;
    }

    /**
     * Inflates one portrait icon row. The root and its inner background view share one state
     * drawable made from the element colors, with no border and no corner radius; the inner view
     * is disabled. The separator lines use the element colors blended 30% toward black.
     */
    public final ConstraintLayout createImageItem(Context context, ViewGroup parent, Bitmap bitmap, boolean topLine, boolean bottomLine) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.icon_backgrond, parent, false);
        ImageView imageView = constraintLayout.findViewById(R.id.imageViewIcon);
        imageView.setImageBitmap(bitmap);

        StateListDrawable background = createGradientDrawable(context, colorHolder.elemBackground,
                colorHolder.elemBackgroundSelected, 0, 0);
        constraintLayout.setBackground(background);
        constraintLayout.findViewById(R.id.viewBackground)
                .setBackground(background);
        constraintLayout.findViewById(R.id.viewBackground)
                .setEnabled(false);

        int elemLine = ColorUtils.blendARGB(colorHolder.elemBackground, Color.BLACK, 0.3F);
        int elemLineSelected = ColorUtils.blendARGB(colorHolder.elemBackgroundSelected, Color.BLACK, 0.3F);

        View lineTop = constraintLayout.findViewById(R.id.viewLineTop);
        // A hidden line is set INVISIBLE rather than GONE, so it still takes up its space in the
        // row.
        lineTop.setVisibility(topLine ? View.VISIBLE : View.INVISIBLE);
        background = createGradientDrawable(context, elemLine, elemLineSelected, 0, 0);
        lineTop.setBackground(background);

        View lineBottom = constraintLayout.findViewById(R.id.viewLineBottom);
        lineBottom.setVisibility(bottomLine ? View.VISIBLE : View.INVISIBLE);
        background = createGradientDrawable(context, elemLine, elemLineSelected, 0, 0);
        lineBottom.setBackground(background);

        return constraintLayout;
    }



    /**
     * R.id.content holds the answer value that listeners and getAnswers read, and R.id.next_page
     * holds the page to go to. setEnableAllInputs and selectedView treat any view with a content
     * tag as an input.
     */
    public final void setTags(View view, Object tagContent, int nextPage){
        view.setTag(R.id.content, tagContent);
        view.setTag(R.id.next_page, nextPage);
    }


    /**
     * Creates the i-th number cell, which shows i + question.min. Its content tag is i + 1, the
     * 1-based position, not the shown number: with min 0, the cell showing "0" records 1.
     * next_page comes from answers.get(i), so answers must hold at least max - min + 1 entries.
     */
    public final TextView numberInitInput(Context context, final ViewGroup parent, List<AnswerAllText> answers,
                                     final Question question, final boolean isWithNPS, int i, View.OnClickListener onClickListener, int actualSize){
        TextView textView;
        // Bands go by the shown value: below 7, 7 to 8, and 9 or more. With min 0 and max 10 these
        // are 0–6, 7–8 and 9–10.
        if (isWithNPS && isColorNPS){
            int color;
            if (i + question.min < 7) {
                color = NPSRED;
            } else if (i + question.min < 9) {
                color = NPSYELLOW;
            } else {
                color = NPSGREEN;
            }
            // NPS cells pass 0 as the selected background, so createGradientDrawable lightens the
            // band color 30% toward white for the selected look. The text stays black and the
            // border color is 0.
            textView = createText(context, parent, Integer.toString(i + question.min), color, 0, Color.BLACK,
                    0, 0, question.mode);

            // The background pair is stored on the cell so the shared click listener can pass the
            // right colors to compactSetSelected for NPS and for normal cells alike.
            textView.setTag(R.id.color, color);
            textView.setTag(R.id.colorSelected, 0);

        } else {
            textView = createText(context, parent, Integer.toString(i + question.min),
                    colorHolder.elemBackground, colorHolder.elemBackgroundSelected,
                    colorHolder.elemText, colorHolder.elemTextSelected,
                    colorHolder.elemBorder, question.mode);

            textView.setTag(R.id.color, colorHolder.elemBackground);
            textView.setTag(R.id.colorSelected, colorHolder.elemBackgroundSelected);
        }
        textView.setId(View.generateViewId());
        textView.setOnClickListener(onClickListener);
        setTags(textView,(i + 1), answers.get(i).answer.next);
        // Auto-size is switched off so that the fixed size set next is kept.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, actualSize);

        return textView;
    }

    /**
     * Builds one LinearLayout of number cells between the top and bottom base guidelines. Any tap
     * selects that cell, disables every tagged input (including cells nested inside rows) and
     * finishes the page with the cell's value. The text is 48sp when max is above 9, otherwise
     * 58sp.
     */
    public final void numbers(Context context, final ViewGroup parent, ConstraintSet cslayout,
                         List<AnswerAllText> answers, final long startTime, final Question question, final boolean isWithNPS){

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The color tags set by numberInitInput supply the background pair, so NPS cells
                // and palette cells both tint correctly.
                compactSetSelected(view, true, (int)view.getTag(R.id.color), (int)view.getTag(R.id.colorSelected));
                disableAllInputs(parent);

                List<CompletedQuestion> completedQuestions = new ArrayList<>();
                completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime, question.questionId,
                        (int) view.getTag(R.id.content), ""));
                onClickAnswer.onClick(true, (int) view.getTag(R.id.next_page), completedQuestions);
            }
        };
        // For example, min 0 and max 10 give 11 cells.
        int optionCount = question.max - question.min + 1;
        int textsize = question.max > 9 ? 48 : 58;

        LinearLayout horizontalContainer = new LinearLayout(context);
        horizontalContainer.setId(View.generateViewId());
        horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
        horizontalContainer.setGravity(Gravity.CENTER);

        cslayout.connect(horizontalContainer.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 8);
        cslayout.connect(horizontalContainer.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.BOTTOM, 8);
        cslayout.constrainHeight(horizontalContainer.getId(), ConstraintSet.WRAP_CONTENT);

        // In landscape all cells sit in one row, each 80dp wide. ROUND mode makes the cells
        // square; other modes make them twice as tall as they are wide.
        if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) { //Horizontal elem ordering
            int elemWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics()));
            int elemHeight = question.mode.equals("ROUND") ? elemWidth : elemWidth * 2;

            horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
            cslayout.connect(horizontalContainer.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 8);
            cslayout.connect(horizontalContainer.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 8);

            for (int i = 0; i < optionCount; i++) {
                TextView textView =  numberInitInput(context, parent, answers, question, isWithNPS, i, onClickListener, textsize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(elemWidth, elemHeight);
                layoutParams.setMargins(8, 0, 8, 0);
                textView.setLayoutParams(layoutParams);
                horizontalContainer.addView(textView);
            }
        } else { //Vertical orientation

            int elemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int elemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics()));
            horizontalContainer.setOrientation(LinearLayout.VERTICAL);
            cslayout.connect(horizontalContainer.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 24);
            cslayout.connect(horizontalContainer.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 24);

            // In portrait with fewer than 8 cells, they form one full-width column. The highest
            // value is at the top because i counts down.
            if (optionCount < 8) {
                for (int i = optionCount-1; i > -1; i--) {
                    TextView textView =  numberInitInput(context, parent, answers, question, isWithNPS, i, onClickListener, textsize);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(elemWidth, elemHeight);
                    layoutParams.setMargins(0, 8, 0, 8);
                    textView.setLayoutParams(layoutParams);
                    horizontalContainer.addView(textView);
                }
            } else {
                // With 8 or more cells in portrait, cells go two per row: width 0 with weight 1
                // gives each half of the row's weight sum of 2. A new row starts once the current
                // one holds two cells. For example, 11 cells give rows 10/9, 8/7, 6/5, 4/3, 2/1,
                // and a last row holding only 0 at half width.
                elemWidth = 0;
                LinearLayout horizontalRow = null;
                for (int i = optionCount-1; i > -1; i--) {
                    TextView textView =  numberInitInput(context, parent, answers, question, isWithNPS, i, onClickListener, textsize);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(elemWidth, elemHeight, 1);
                    layoutParams.setMargins(8, 8, 8, 8);
                    textView.setLayoutParams(layoutParams);

                    if (horizontalRow == null || horizontalRow.getChildCount() > 1) {
                        horizontalRow = new LinearLayout(context);
                        horizontalRow.setOrientation(LinearLayout.HORIZONTAL);
                        horizontalRow.setWeightSum(2);
                        horizontalRow.setGravity(Gravity.CENTER);
                        horizontalContainer.addView(horizontalRow);
                    }
                    horizontalRow.addView(textView);
                }
            }
        }
        parent.addView(horizontalContainer);
    }

    /**
     * Lays out the visible answers, sorted by answer.order, in a grid between the base guidelines.
     * A question.max above 1 makes the page multi-select with a submit button; otherwise the first
     * tap finishes the page. An "input" answer gets an editable field and a placeholder cell
     * stacked in the same grid cell. previousId, the skip button id from makePage, is used only in
     * CANSKIP mode.
     */
    public final void combined(final Context context, final ViewGroup parent, ConstraintSet cslayout, int LID,
                          List<AnswerAllText> answers, final long startTime, final Question question,
                          final String nextText, final int previousId){

        // For example, min 1 and max 3 allow one to three selections before submit can be used.
        boolean isGradual = question.max > 1;
        List<AnswerAllText> filteredList = new ArrayList<>();
        for (AnswerAllText actual: answers){
            if (!actual.answer.isHidden) filteredList.add(actual);
        }
        // Sorting by order sets where each answer lands in the grid, filling row by row from the
        // top left.
        Collections.sort(filteredList, new Comparator<AnswerAllText>() {
            @Override
            public int compare(AnswerAllText answerAllText1, AnswerAllText answerAllText2) {
                return Integer.compare(answerAllText1.answer.order, answerAllText2.answer.order);
            }
        });

        View submitButton = null;
        if (isGradual){

            // Submit always goes to the first sorted answer's next page, whichever answers were
            // chosen.
            int nextPage = filteredList.get(0).answer.next;

            submitButton = nextButton(parent, nextText, question.mode);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setEnabled(false);
                    disableAllInputs(parent);
                    onClickAnswer.onClick(true, nextPage,
                            getAnswers(parent, question.questionId, startTime));

                }
            });

            // The top guideline percent is applied at once, before the grid lines are made, so
            // horizontalLines splits the space from the new top. The button starts GONE and stays
            // hidden until the selection count falls within min and max.
            cslayout.constrainHeight(submitButton.getId(), ConstraintSet.WRAP_CONTENT);
            cslayout.constrainWidth(submitButton.getId(), ConstraintSet.WRAP_CONTENT);
            cslayout.setGuidelinePercent(R.id.guidelineBaseTop, guidelineBaseTop != null ? guidelineBaseTop : 0.28F);

            cslayout.setVisibility(submitButton.getId(), View.GONE);
            cslayout.applyTo((ConstraintLayout)parent);

            // The button sits below the progress bar and above the top guideline. In CANSKIP mode
            // the skip button's right constraint is cleared and the submit button's left edge is
            // chained to it, so the two sit side by side.
            cslayout.connect(submitButton.getId(), ConstraintSet.TOP, R.id.progressBar2, ConstraintSet.BOTTOM, 2);
            cslayout.connect(submitButton.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseTop, ConstraintSet.TOP, 2);
            cslayout.connect(submitButton.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 4);
            cslayout.connect(submitButton.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 4);
            if (question.mode.equals("CANSKIP")){
                cslayout.clear(previousId, ConstraintSet.RIGHT);
                cslayout.connect(submitButton.getId(), ConstraintSet.LEFT, previousId, ConstraintSet.RIGHT, 4);
            }


            parent.addView(submitButton);
        }


        int total = filteredList.size();
        // For example, 5 answers make getGrid return 2 rows and 3 columns. horizontalLines(2) and
        // verticalLines(3) then return 3 and 4 ids, with the base guidelines first and last.
        int[] gridSize = getGrid(total, COLUMN_COUNT);
        //First and last entries are the base guidelines
        int[] horizontalOutlines = horizontalLines(parent, cslayout, gridSize[0]);
        int[] verticalOutlines = verticalLines(parent, cslayout, gridSize[1]);

        // The submit button is null in single-select mode; the listener touches it only on the
        // multi-select path.
        View finalSubmitButton = submitButton; //Anonymous class needs an effectively final variable
        View.OnClickListener buttonlistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.requestFocus();
                // In multi-select, a selected cell is deselected, and an unselected one is
                // selected only if one more selection stays within max. With max 3 and 3 already
                // selected, a tap on a fourth cell does nothing. Submit is shown and enabled only
                // while the count is between min and max.
                if (isGradual){
                    boolean isSelect = view.isSelected();
                    if (isSelect){
                        compactSetSelected(view, false, colorHolder.elemBackground, colorHolder.elemBackgroundSelected);
                    }
                    // The count is taken after any deselect, so it already leaves this view out.
                    // selectedView counts only direct children, and that covers this grid because
                    // every cell is added straight to parent.
                    int selectedCount = selectedView(parent);
                    if (!isSelect && selectedCount+1 <= question.max) {
                        compactSetSelected(view, true, colorHolder.elemBackground, colorHolder.elemBackgroundSelected);
                        selectedCount++;
                    }
                    finalSubmitButton.setVisibility((selectedCount >= question.min && selectedCount <= question.max) ? View.VISIBLE : View.GONE);
                    finalSubmitButton.setEnabled((selectedCount >= question.min && selectedCount <= question.max));
                } else {
                    compactSetSelected(view, true, colorHolder.elemBackground, colorHolder.elemBackgroundSelected);
                    disableAllInputs(parent);
                }

                // Single select sends the answers read from the selected views. Multi-select
                // reports only the interaction, with false and no answers.
                onClickAnswer.hideKeyboard(view);
                if(!isGradual){
                    onClickAnswer.onClick(true, (int)view.getTag(R.id.next_page), getAnswers(parent, question.questionId, startTime));
                } else {
                    onClickAnswer.onClick(false, (int)view.getTag(R.id.next_page), null);
                }
            }
        };

        int counter=0;
        // Each cell fills its grid cell, capped at elem_max_height.
        int maximumHeight = context.getResources().getDimensionPixelSize(R.dimen.elem_max_height);
        for (int y=0; y< gridSize[0]; y++) {
            for (int x = 0; x < gridSize[1]; x++) {
                // The last row can have empty slots: 5 answers in a 2 by 3 grid leave one slot
                // unused, while counter still advances.
                if (counter < total) {
                    final AnswerAllText actualAnswer = filteredList.get(counter);


                    TextView texttmp;
                    if (actualAnswer.answer.type.equals("normal")) {
                        String answerTxt = filteredList.get(counter).answerTexts.get(LID).content;
                        texttmp = createText(context, parent, answerTxt, colorHolder.elemBackground, colorHolder.elemBackgroundSelected,
                                colorHolder.elemText, colorHolder.elemTextSelected,
                                colorHolder.elemBorder, question.mode);
                        texttmp.setOnClickListener(buttonlistener);
                        setTags(texttmp, actualAnswer.answer.order, actualAnswer.answer.next);
                    } else {
                        // An input answer starts as an editable field tagged with the same order
                        // and next page as a normal cell.
                        texttmp = createInput(context, parent, true, colorHolder.editText);
                        setTags(texttmp, actualAnswer.answer.order, actualAnswer.answer.next);
                        texttmp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                // When the field loses focus, the placeholder is shown again.
                                // Non-empty text makes it selected and shows the typed text. Empty
                                // text deselects it and puts back its caption from the
                                // answer's text.
                                if (!hasFocus) {
                                    onClickAnswer.hideKeyboard(view);
                                    // The ref tag leads from the field to its placeholder cell,
                                    // which is shown again whenever the field loses focus.
                                    TextView textView = parent.findViewById(((int) view.getTag(R.id.ref)));
                                    textView.setVisibility(View.VISIBLE);
                                    if (((EditText) view).getText().length() != 0) {
                                        compactSetSelected(textView, true, colorHolder.elemBackground,
                                                colorHolder.elemBackgroundSelected);
                                        textView.setText(((EditText) view).getText().toString());
                                        if (!isGradual) {
                                            disableAllInputs(parent);

                                            List<CompletedQuestion> completedQuestions = new ArrayList<>();
                                            completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime,
                                                    question.questionId, (int) view.getTag(R.id.content), textView.getText().toString()));
                                            onClickAnswer.onClick(true, (int) view.getTag(R.id.next_page), completedQuestions);
                                        }
                                    } else {
                                        compactSetSelected(textView, false, colorHolder.elemBackground,
                                                colorHolder.elemBackgroundSelected);
                                        // An empty field puts the placeholder back to the answer's
                                        // own text for the current language.
                                        textView.setText(actualAnswer.answerTexts.get(LID).content);
                                    }
                                    // In multi-select mode the submit button follows the new count.
                                    if (isGradual) {
                                        int selectedCount = selectedView(parent);
                                        finalSubmitButton.setVisibility((selectedCount >= question.min && selectedCount <= question.max) ? View.VISIBLE : View.GONE);
                                        finalSubmitButton.setEnabled((selectedCount >= question.min && selectedCount <= question.max));
                                    }
                                } else {
                                    // Gaining focus reports an in-progress interaction with page
                                    // -1.
                                    onClickAnswer.onClick(false, -1, null);
                                }

                            }
                        });
                        texttmp.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Every edit reports an in-progress interaction before the text
                                // changes.
                                onClickAnswer.onClick(false, -1, null);
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                    texttmp.setId(View.generateViewId());

                    // The cell spans from the bottom of its row line to the next row line and
                    // between its two column lines, with a 4px margin on each side.
                    cslayout.connect(texttmp.getId(), ConstraintSet.TOP, horizontalOutlines[y], ConstraintSet.BOTTOM, 4);
                    cslayout.connect(texttmp.getId(), ConstraintSet.BOTTOM, horizontalOutlines[y + 1], ConstraintSet.BOTTOM, 4);
                    cslayout.connect(texttmp.getId(), ConstraintSet.LEFT, verticalOutlines[x], ConstraintSet.RIGHT, 4);
                    cslayout.connect(texttmp.getId(), ConstraintSet.RIGHT, verticalOutlines[x + 1], ConstraintSet.LEFT, 4);

                    cslayout.constrainMaxHeight(texttmp.getId(),maximumHeight);

                    cslayout.constrainHeight(texttmp.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                    cslayout.constrainWidth(texttmp.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                    parent.addView(texttmp);


                    // Each input answer gets a second view: a placeholder cell in the same grid
                    // cell, drawn over the field because it is added later. The two ids point to
                    // each other through R.id.ref tags. getAnswers sends text only for views with
                    // a ref tag, so a selected placeholder reports the typed text it shows.
                    if (actualAnswer.answer.type.equals("input")) {
                        final int refid = texttmp.getId();
                        //The input refers to the placeholder button that is created below
                        final int buttonId = View.generateViewId();
                        texttmp.setTag(R.id.ref, buttonId);
                        // The field's size in pixels is read before the placeholder is made, then
                        // copied to the placeholder further down.
                        float textSize = texttmp.getTextSize();


                        String sample = filteredList.get(counter).answerTexts.get(LID).content;
                        texttmp = createText(context, parent, sample,
                                colorHolder.elemBackground, colorHolder.elemBackgroundSelected,
                                colorHolder.elemText, colorHolder.elemTextSelected,
                                colorHolder.elemBorder, question.mode);
                        setTags(texttmp, actualAnswer.answer.order, actualAnswer.answer.next);

                        texttmp.setTag(R.id.ref, refid);
                        texttmp.setId(buttonId);
                        texttmp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int selectedCount = selectedView(parent);
                                // A tap on the placeholder opens the field only if the placeholder
                                // is already selected or one more selection fits under max. It
                                // then hides itself, moves focus to the field, matches the field's
                                // text size to its own and shows the keyboard.
                                if (view.isSelected() || selectedCount + 1 <= question.max) {
                                    view.setVisibility(View.GONE);
                                    EditText editText = parent.findViewById(((int) view.getTag(R.id.ref)));
                                    editText.requestFocus();
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize());

                                    DeviceUtil.showKeyboard(editText, context);
                                }
                            }
                        });
                        // The placeholder copies the field's pixel size.
                        texttmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                        cslayout.connect(texttmp.getId(), ConstraintSet.TOP, horizontalOutlines[y], ConstraintSet.BOTTOM, 4);
                        cslayout.connect(texttmp.getId(), ConstraintSet.BOTTOM, horizontalOutlines[y + 1], ConstraintSet.BOTTOM, 4);
                        cslayout.connect(texttmp.getId(), ConstraintSet.LEFT, verticalOutlines[x], ConstraintSet.RIGHT, 4);
                        cslayout.connect(texttmp.getId(), ConstraintSet.RIGHT, verticalOutlines[x + 1], ConstraintSet.LEFT, 4);

                        cslayout.constrainMaxHeight(texttmp.getId(),maximumHeight);

                        cslayout.constrainHeight(texttmp.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                        cslayout.constrainWidth(texttmp.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                        parent.addView(texttmp);
                    }
                }
                counter++;
            }
        }
    }

    /**
     * Shows two cells, yes then no, in two columns between guidelines created at 54% and 66% of
     * the height, each with a 3:1 width to height ratio. A tap records 1 for yes or 2 for no and
     * goes to nextPage, the same page for both. No next_page tag is set; the listener uses
     * nextPage directly.
     */
    public final void fixedTwo(final Context context, final ViewGroup parent, ConstraintSet cslayout, final long startTime, final int questionId,
                          final String yes, final String no, final int nextPage){

        View.OnClickListener tmpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compactSetSelected(view, true, colorHolder.elemBackground, colorHolder.elemBackgroundSelected);
                disableAllInputs(parent);

                List<CompletedQuestion> completedQuestions = new ArrayList<>();
                completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime, questionId, (int) view.getTag(R.id.content), ""));
                onClickAnswer.onClick(true, nextPage, completedQuestions);
            }
        };

        int[] verticalOutlines = verticalLines(parent, cslayout, 2) ;

        // These guidelines ignore guidelineBaseTop, so the pair always sits at the same height on
        // the page.
        int topGuideline = View.generateViewId();
        int bottomGuideline = View.generateViewId();
        cslayout.create(topGuideline, ConstraintSet.HORIZONTAL_GUIDELINE);
        cslayout.create(bottomGuideline, ConstraintSet.HORIZONTAL_GUIDELINE);
        cslayout.setGuidelinePercent(topGuideline, 0.54F);
        cslayout.setGuidelinePercent(bottomGuideline, 0.66F);

        for (int y = 0; y < 2; y++) {
            String content = y == 0 ? yes : no;
            TextView textView = createText(context, parent, content, colorHolder.elemBackground,
                    colorHolder.elemBackgroundSelected, colorHolder.elemText, colorHolder.elemTextSelected,
                    colorHolder.elemBorder, "");
            textView.setId(View.generateViewId());

            textView.setOnClickListener(tmpListener);
            textView.setTag(R.id.content, y+1);

            // Forces one line, even when the text contains a break character.
            textView.setMaxLines(1);

            cslayout.connect(textView.getId(), ConstraintSet.TOP, topGuideline, ConstraintSet.BOTTOM, 0);
            cslayout.connect(textView.getId(), ConstraintSet.BOTTOM, bottomGuideline, ConstraintSet.BOTTOM, 0);
            cslayout.connect(textView.getId(), ConstraintSet.LEFT, verticalOutlines[y], ConstraintSet.RIGHT, 0);
            cslayout.connect(textView.getId(), ConstraintSet.RIGHT, verticalOutlines[y +1], ConstraintSet.LEFT, 0);


            cslayout.setDimensionRatio(textView.getId(), "3:1");
            cslayout.constrainHeight(textView.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            cslayout.constrainWidth(textView.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            parent.addView(textView);
        }
    }

    /**
     * Shows one multi-line field and a button that submits the field's text, with answer value 1,
     * to page next. If question.extra contains "lent", the field sits above the button and the
     * button rests on the bottom guideline; otherwise the button sits under the top guideline with
     * the field below it. "bal" or "jobb" pushes the button to the left or right edge; without
     * either, the button is centered.
     */
    public final void plainText(final Context context, final ViewGroup parent, final ConstraintSet cslayout,
                           final long startTime, final Question question, final int next, final String moveText){
        final EditText editText = createInput(context, parent, false, colorHolder.editText);
        final View button = nextButton(parent, moveText, question.mode);

        editText.setId(View.generateViewId());
        // The content tag is a string. The button sends the field's text directly rather than
        // through getAnswers.
        editText.setTag(R.id.content, "szoveg");
        // While focused, the field takes this fixed height; when it loses focus, it goes back to
        // filling its constraints. Each change alters the shared cslayout and applies it again
        // straight away.
        final int height = context.getResources().getDimensionPixelSize(R.dimen.textbox_height_softkey);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("Focus","mivan");
                if (hasFocus){
                    // Focus sets a fixed field height; losing focus lets the field fill its
                    // constraints again.
                    cslayout.constrainHeight(editText.getId(), height);
                    cslayout.applyTo((ConstraintLayout)parent);
                }else {
                    onClickAnswer.hideKeyboard(view);
                    cslayout.constrainHeight(editText.getId(), ConstraintSet.MATCH_CONSTRAINT);
                    cslayout.applyTo((ConstraintLayout) parent);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit reports an in-progress interaction with the target page.
                onClickAnswer.onClick(false, next, null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button and the field keeps the answer from being changed or sent
                // again after submit.
                view.setEnabled(false);
                editText.setEnabled(false);

                List<CompletedQuestion> completedQuestions = new ArrayList<>();
                completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime,
                        question.questionId, 1, editText.getText().toString()));
                onClickAnswer.onClick(true, next, completedQuestions);
            }
        });

        parent.addView(editText);
        parent.addView(button);

        cslayout.constrainHeight(button.getId(), ConstraintSet.WRAP_CONTENT);
        cslayout.constrainWidth(button.getId(), ConstraintSet.WRAP_CONTENT);
        // A vertical bias of 0 keeps the field at the top of its span when its height is fixed.
        cslayout.setVerticalBias(editText.getId(), 0);
        if (question.extra.contains("lent")) {
            cslayout.connect(editText.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 8);
            cslayout.connect(editText.getId(), ConstraintSet.BOTTOM, button.getId(), ConstraintSet.TOP, 16);

            cslayout.connect(button.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.TOP, 8);
        } else {
            cslayout.connect(button.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 16);
            cslayout.connect(editText.getId(), ConstraintSet.TOP, button.getId(), ConstraintSet.BOTTOM, 8);

            cslayout.connect(editText.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.TOP, 8);
        }
        if (question.extra.contains("bal")){
            cslayout.setHorizontalBias(button.getId(), 0);
        } else if (question.extra.contains("jobb")){
            cslayout.setHorizontalBias(button.getId(), 1);
        }
        cslayout.connect(button.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 16);
        cslayout.connect(button.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 16);

        cslayout.connect(editText.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 16);
        cslayout.connect(editText.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 16);
    }

    /**
     * Shows one image per answer. In landscape the answers sit in one row of equal columns; in
     * portrait they stack as full-width 120dp rows made by createImageItem, with the last answer
     * on top. A tap toggles the view's selection, disables all inputs and plays a scale-up
     * animation. The answer, position x + 1, is sent only when the animation ends, so the page
     * changes after about 600ms.
     */
    public final void icons(final Context context, final ViewGroup parent, final ConstraintSet cslayout,
                       int LID, List<AnswerAllText> answers, final long startTime, final Question question){

        int[] verticalOutlines = verticalLines(parent, cslayout, answers.size()) ;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View viewParam) {
                viewParam.setSelected(!viewParam.isSelected());
                disableAllInputs(parent);

                // The view scales to 125% around its center. fillAfter keeps it enlarged, and the
                // anticipate interpolator pulls back slightly before growing.
                final ScaleAnimation animationStart = new ScaleAnimation(1,1.25f,1,1.25f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animationStart.setDuration(600);
                animationStart.setInterpolator(new AnticipateInterpolator());
                animationStart.setFillAfter(true);
                animationStart.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        List<CompletedQuestion> completedQuestions = new ArrayList<>();
                        completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime,
                                question.questionId, (int) viewParam.getTag(R.id.content), ""));
                        onClickAnswer.onClick(true, (int) viewParam.getTag(R.id.next_page), completedQuestions);
                    }
                });
                viewParam.setAnimation(animationStart);
                viewParam.requestLayout();
                animationStart.startNow();
            }
        };

        FileManager fileManager = new FileManager(context);
        if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {

            int x = 0;
            for (AnswerAllText answer : answers) {

                ImageView imageview;
                // When no stored bitmap is found, the image falls back to the BASEICONS entry at
                // the same position.
                Bitmap bitmap = fileManager.getBitmap(answer.answer.image);
                if (bitmap == null) {
                    imageview = createImage(context, BASEICONS[x]);
                } else {
                    imageview = createImage(context, bitmap);
                }
                imageview.setId(View.generateViewId());

                imageview.setOnClickListener(onClickListener);
                setTags(imageview, (x + 1), answer.answer.next);

                cslayout.connect(imageview.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 8);
                cslayout.connect(imageview.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.BOTTOM, 8);
                cslayout.connect(imageview.getId(), ConstraintSet.LEFT, verticalOutlines[x], ConstraintSet.RIGHT, 20);
                cslayout.connect(imageview.getId(), ConstraintSet.RIGHT, verticalOutlines[x + 1], ConstraintSet.LEFT, 20);

                // BLOCKICON keeps each loaded image's own aspect ratio. Other modes, and the
                // fallback smiley, use square cells.
                String ratio = question.mode.equals("BLOCKICON") && bitmap != null ? bitmap.getWidth() + ":" + bitmap.getHeight() : "1:1";
                cslayout.setDimensionRatio(imageview.getId(), ratio);
                cslayout.constrainHeight(imageview.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
                cslayout.constrainWidth(imageview.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);

                parent.addView(imageview);
                x++;
            }
        } else { //PORTRAIT MODE

            LinearLayout verticalLayout = new  LinearLayout(context);
            verticalLayout.setId(View.generateViewId());
            verticalLayout.setOrientation(LinearLayout.VERTICAL);
            verticalLayout.setGravity(Gravity.CENTER);

            cslayout.connect(verticalLayout.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 8);
            cslayout.connect(verticalLayout.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.BOTTOM, 8);
            cslayout.connect(verticalLayout.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 48);
            cslayout.connect(verticalLayout.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 48);

            cslayout.constrainHeight(verticalLayout.getId(), ConstraintSet.WRAP_CONTENT);

            // In portrait the listener is replaced: the animation targets the row's inner icon at
            // 180%, so the row itself keeps its size.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View viewParam) {
                    viewParam.setSelected(!viewParam.isSelected());
                    disableAllInputs(parent);

                    final ScaleAnimation animationStart = new ScaleAnimation(1,1.8f,1,1.8f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationStart.setDuration(600);
                    animationStart.setInterpolator(new AnticipateInterpolator());
                    animationStart.setFillAfter(true);
                    animationStart.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            List<CompletedQuestion> completedQuestions = new ArrayList<>();
                            completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime,
                                    question.questionId, (int) viewParam.getTag(R.id.content), ""));
                            onClickAnswer.onClick(true, (int) viewParam.getTag(R.id.next_page), completedQuestions);
                        }
                    });
                    viewParam.findViewById(R.id.imageViewIcon).setAnimation(animationStart);
                    viewParam.findViewById(R.id.imageViewIcon).requestLayout();
                    animationStart.startNow();
                }
            };
            // Each row is 120dp tall, converted to pixels for the current screen density.
            int elemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics()));

            int size = answers.size();
            // Rows are built from the last answer down, so the highest position is on top. The
            // first row added has no top line and the last (answer 0) has no bottom line, which
            // leaves separators only between rows. No fallback icon is used here when the bitmap
            // is null.
            for (int x = size-1; x > -1; x--){
                Bitmap bitmap = fileManager.getBitmap(answers.get(x).answer.image);
                ConstraintLayout elem = createImageItem(context, verticalLayout, bitmap, x != size-1, x != 0);

                elem.setId(View.generateViewId());

                elem.setOnClickListener(onClickListener);
                setTags(elem, (x+1), answers.get(x).answer.next);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, elemHeight);
                elem.setLayoutParams(layoutParams);

                verticalLayout.addView(elem);
            }
            parent.addView(verticalLayout);
        }
    }

    /**
     * Always makes five columns, whatever the answer count, each holding a square image with a
     * label under it. A rounded box tinted with backgroundBox sits behind them. Its top and left
     * follow the first image, its right edge the last image, and its bottom an empty Space placed
     * 8px below the label with the most characters. A tap toggles the image, disables all inputs
     * and sends position x + 1 at once.
     */
    public final void stars(final Context context, final ViewGroup parent, final ConstraintSet cslayout, int LID,
                       List<AnswerAllText> answers, final long startTime, final int questionId){

        int[] verticalOutlines = verticalLines(parent, cslayout, 5) ;

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setSelected(!view.isSelected());
                disableAllInputs(parent);

                List<CompletedQuestion> completedQuestions = new ArrayList<>();
                completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime,
                        questionId, (int) view.getTag(R.id.content), ""));
                onClickAnswer.onClick(true, (int) view.getTag(R.id.next_page), completedQuestions);
            }
        };
        FileManager fileManager = new FileManager(context);

        // The box is added before the images, so it is drawn behind them.
        ImageView containerImage = new ImageView(context);
        int longestLabelLength = -1;
        int longestLabelId = 0;
        Drawable containerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.rounded_background, null);
        // SRC_IN keeps the drawable's shape and replaces its color with backgroundBox.
        containerDrawable.setColorFilter(colorHolder.backgroundBox, PorterDuff.Mode.SRC_IN);
        containerImage.setBackground(containerDrawable);
        containerImage.setId(View.generateViewId());

        Space bottomSpace = new Space(context);
        bottomSpace.setId(View.generateViewId());

        parent.addView(containerImage);
        parent.addView(bottomSpace);

        int x = 0;
        for (AnswerAllText answer : answers) {

            TextView textView = new TextView(context);
            textView.setText(answer.answerTexts.get(LID).content);
            textView.setId(View.generateViewId());
            textView.setGravity(Gravity.CENTER);
            // Labels take the element background color as their text color.
            textView.setTextColor(colorHolder.elemBackground);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            if (isMol) {
                textView.setTypeface(gotham);
            }
            // The strict greater-than keeps the first of several equally long labels.
            if (textView.getText().length() > longestLabelLength) {
                longestLabelLength = textView.getText().length();
                longestLabelId = textView.getId();
            }

            ImageView imageview;
            Bitmap bitmap = fileManager.getBitmap(answer.answer.image);
            if (bitmap == null) {
                imageview = createImage(context, BASEICONS[x]);
            } else {
                imageview = createImage(context, bitmap);
            }
            imageview.setId(View.generateViewId());

            imageview.setOnClickListener(onClickListener);
            setTags(imageview, (x + 1), answer.answer.next);

            imageview.setPadding(5, 10, 5, 10);

            cslayout.connect(imageview.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 8);
            cslayout.connect(imageview.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.BOTTOM, 8);
            cslayout.connect(imageview.getId(), ConstraintSet.LEFT, verticalOutlines[x], ConstraintSet.RIGHT, 20);
            cslayout.connect(imageview.getId(), ConstraintSet.RIGHT, verticalOutlines[x + 1], ConstraintSet.LEFT, 20);

            cslayout.connect(textView.getId(), ConstraintSet.TOP, imageview.getId(), ConstraintSet.BOTTOM, 0);
            cslayout.connect(textView.getId(), ConstraintSet.LEFT, verticalOutlines[x], ConstraintSet.RIGHT, 20);
            cslayout.connect(textView.getId(), ConstraintSet.RIGHT, verticalOutlines[x + 1], ConstraintSet.LEFT, 20);

            String ratio = "1:1";
            cslayout.setDimensionRatio(imageview.getId(), ratio);
            cslayout.constrainHeight(imageview.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            cslayout.constrainWidth(imageview.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);

            cslayout.constrainHeight(textView.getId(), ConstraintSet.WRAP_CONTENT);
            cslayout.constrainWidth(textView.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);

            parent.addView(imageview);
            parent.addView(textView);
            x++;

            // After the first image x is 1, so the box anchors to that image's top and left. Its
            // right edge is set only once x reaches the answer count.
            if (x == 1) {
                cslayout.connect(containerImage.getId(), ConstraintSet.TOP, imageview.getId(), ConstraintSet.TOP, 0);
                cslayout.connect(containerImage.getId(), ConstraintSet.BOTTOM, bottomSpace.getId(), ConstraintSet.BOTTOM, 0);
                cslayout.connect(containerImage.getId(), ConstraintSet.LEFT, imageview.getId(), ConstraintSet.LEFT, 0);
            }

            if (x == answers.size()) {
                cslayout.connect(containerImage.getId(), ConstraintSet.RIGHT, imageview.getId(), ConstraintSet.RIGHT, 0);
            }

        }

        // The box's bottom therefore ends 8px below the chosen label.
        cslayout.connect(bottomSpace.getId(), ConstraintSet.TOP, longestLabelId, ConstraintSet.BOTTOM, 8);
    }


    /**
     * Shows the visible answers, sorted by order, in a GridView filled by ImagesAdapter. The
     * GridView sits inside an inflated layout placed between the four base guidelines. Tapping an
     * item disables the grid and sends that answer's order and its text in the current language,
     * then goes to its next page. Two arrow buttons scroll the grid back or forward by 200px.
     */
    public final void imageGrid(final Context context, final ViewGroup parent,ConstraintSet cslayout,
                           final int LID, final List<AnswerAllText> answersOriginal, final long startTime, final Question question,
                           final String nextText, final int previousId){

        List<AnswerAllText> filteredList = new ArrayList<>();
        for (AnswerAllText actual: answersOriginal){
            if (!actual.answer.isHidden) filteredList.add(actual);
        }
        Collections.sort(filteredList, new Comparator<AnswerAllText>() {
            @Override
            public int compare(AnswerAllText answerAllText1, AnswerAllText answerAllText2) {
                return Integer.compare(answerAllText1.answer.order, answerAllText2.answer.order);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null root, so layout_ attributes on its XML root are not
        // applied.
        View view = inflater.inflate(R.layout.image_list, null);

        ImagesAdapter adapter = new ImagesAdapter(context, filteredList);
        final GridView gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                gridView.setEnabled(false);

                List<CompletedQuestion> completedQuestions = new ArrayList<>();
                // This is the only builder that records the answer's text as well as its order for
                // a tapped choice.
                completedQuestions.add(new CompletedQuestion(System.currentTimeMillis(), startTime,
                        question.questionId, filteredList.get(position).answer.order, filteredList.get(position).answerTexts.get(LID).content));
                onClickAnswer.onClick(true,filteredList.get(position).answer.next, completedQuestions);
            }
        });

        // Both arrows use the same icon resource, tinted with three state colors by
        // createImageDrawable.
        Drawable drawableStateListTop =  createImageDrawable(context, R.drawable.angle_right_solid, colorHolder.elemBackground);
        ImageButton imageButtonTop = view.findViewById(R.id.imageButtonTop);
        imageButtonTop.setImageDrawable(drawableStateListTop);
        imageButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.smoothScrollBy(-200, 30);
            }
        });

        Drawable drawableStateListBottom =  createImageDrawable(context, R.drawable.angle_right_solid, colorHolder.elemBackground);
        ImageButton imageButtonBottom = view.findViewById(R.id.imageButtonBottom);
        imageButtonBottom.setImageDrawable(drawableStateListBottom);
        imageButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.smoothScrollBy(200, 30);
            }
        });


        cslayout.connect(view.getId(), ConstraintSet.TOP, R.id.guidelineBaseTop, ConstraintSet.BOTTOM, 0);
        cslayout.connect(view.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 0);
        cslayout.connect(view.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 0);
        cslayout.connect(view.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseBottom, ConstraintSet.TOP, 0);

        parent.addView(view);
    }

    /**
     * Makes a button-like text cell with a string content tag, so disableAllInputs disables it as
     * well. It is in capitals, padded from dimens, and fixed at 30sp with auto-size off. The
     * caller adds it and sets its listener and constraints.
     */
    public final View nextButton(final ViewGroup parent, final String nextText, String questionMode){
        TextView button = createText(context, parent, nextText, colorHolder.elemBackground,
                colorHolder.elemBackgroundSelected, colorHolder.elemText, colorHolder.elemTextSelected,
                colorHolder.elemBorder, questionMode);
        button.setId(View.generateViewId());
        button.setTag(R.id.content, "gomb");
        button.setAllCaps(true);
        int paddingH = context.getResources().getDimensionPixelSize(R.dimen.button_horizontal_padding);
        int paddingV = context.getResources().getDimensionPixelSize(R.dimen.button_vertical_padding);
        button.setPadding(paddingH, paddingV, paddingH, paddingV);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(button, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        return button;
    }

    /**
     * Adds a button that finishes the page with no answers and goes to next. It sets the top
     * guideline to 0.28, not to guidelineBaseTop, and applies the set at once so that later grid
     * lines start from there. The button sits between guidelineTitleBottom and guidelineBaseTop
     * and is centered between the side guidelines; combined may later clear its right constraint
     * to chain a submit button after it. Returns its view id.
     */
    public final int skipButton(final ViewGroup parent, final ConstraintSet cslayout, final String text, final int next){
        TextView button = createText(context, parent, text, colorHolder.elemBackground,
                colorHolder.elemBackgroundSelected, colorHolder.elemText, colorHolder.elemTextSelected,
                colorHolder.elemBorder, "");
        button.setId(View.generateViewId());
        button.setTag(R.id.content, "gomb");
        button.setAllCaps(true);
        int paddingH = context.getResources().getDimensionPixelSize(R.dimen.button_horizontal_padding);
        int paddingV = context.getResources().getDimensionPixelSize(R.dimen.button_vertical_padding);
        button.setPadding(paddingH, paddingV, paddingH, paddingV);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                disableAllInputs(parent);
                // Passing true with a null list marks the page done but records nothing.
                onClickAnswer.onClick(true, next, null);
            }
        });

        cslayout.constrainHeight(button.getId(), ConstraintSet.WRAP_CONTENT);
        cslayout.constrainWidth(button.getId(), ConstraintSet.WRAP_CONTENT);
        cslayout.setGuidelinePercent(R.id.guidelineBaseTop, 0.28F);
        cslayout.applyTo((ConstraintLayout)parent);


        cslayout.connect(button.getId(), ConstraintSet.TOP, R.id.guidelineTitleBottom, ConstraintSet.BOTTOM, 2);
        cslayout.connect(button.getId(), ConstraintSet.BOTTOM, R.id.guidelineBaseTop, ConstraintSet.TOP, 2);
        cslayout.connect(button.getId(), ConstraintSet.LEFT, R.id.guidelineBaseLeft, ConstraintSet.RIGHT, 4);
        cslayout.connect(button.getId(), ConstraintSet.RIGHT, R.id.guidelineBaseRigth, ConstraintSet.LEFT, 4);
        parent.addView(button);
        return button.getId();
    }

    /**
     * Adds one square image per language, chained left to right below guidelineLang: the first
     * 50px from the left edge, each next one 45px after the previous. Sorting by order works on a
     * copy, so the caller's list keeps its order. Images load from "lang_" + code + ".png", and
     * every language except the current one is desaturated. Returns the icon ids in creation
     * order.
     */
    public List<Integer> createLangIcons(final Context context, final ViewGroup parent, final ConstraintSet cslayout,
                                     final OnClickAnswer onClickAnswer, List<Language> languages, final int LID, final int page){

        int total = languages.size();
        int lastid = 0;
        List<Integer> listId = new ArrayList<>();

        // A saturation of 0.45 keeps less than half of the color for the languages that are not
        // current.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.45f);

        FileManager fileManager = new FileManager(context);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an unselected icon deselects and desaturates every direct child with a
                // lang_id, then selects the tapped icon, restores its full color and passes its id
                // and the page to onLangClick. A tap on a selected icon does nothing. No icon is
                // selected when created, so the first tap on any icon, even the full-color one,
                // calls onLangClick.
                if (!view.isSelected()){
                    int count = parent.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View viewAlt = parent.getChildAt(i);
                        if (viewAlt.getTag(R.id.lang_id) != null){
                            compactSetSelected(viewAlt, false, colorHolder.elemBackground, 0);
                            ((ImageView) viewAlt).setColorFilter(filter);
                        }
                    }
                    compactSetSelected(view, true, colorHolder.elemBackground, 0);
                    ((ImageView) view).clearColorFilter();

                    onClickAnswer.onLangClick((int) view.getTag(R.id.lang_id), page);
                }
            }
        };

        List<Language> languagesCopy = new ArrayList<>();
        languagesCopy.addAll(languages);
        Collections.sort(languagesCopy, new Comparator<Language>() {
            @Override
            public int compare(Language language1, Language language2) {
                return Integer.compare(language1.order, language2.order);
            }
        });
        for (int x=0; x< total; x++) {
            int langId = languagesCopy.get(x).id;
            Bitmap bitmap = fileManager.getBitmap("lang_".concat(languagesCopy.get(x).code).concat(".png"));
            ImageView elem = createImage(context, bitmap);

            elem.setId(View.generateViewId());
            elem.setOnClickListener(listener);
            elem.setTag(R.id.lang_id, langId);
            // The string content tag makes these icons inputs too, so disableAllInputs after an
            // answer disables them as well.
            elem.setTag(R.id.content, "lang");
            // Language ids are compared one-based against LID: with LID 0, the language whose id
            // is 1 stays in color.
            if (LID + 1 != langId){
                elem.setColorFilter(filter);
            }
            cslayout.connect(elem.getId(), ConstraintSet.TOP, R.id.guidelineLang, ConstraintSet.BOTTOM, 0);
            cslayout.connect(elem.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20);
            if (x == 0){
                cslayout.connect(elem.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 50);

            } else {
                cslayout.connect(elem.getId(), ConstraintSet.LEFT, lastid, ConstraintSet.RIGHT, 45);
            }
            cslayout.setDimensionRatio(elem.getId(), "1:1");
            cslayout.constrainHeight(elem.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            cslayout.constrainWidth(elem.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);
            parent.addView(elem);
            lastid = elem.getId();
            listId.add(elem.getId());
        }
        return listId;
    }

    /**
     * Adds up to two labels in the strip below guidelineLang: footerText 50px from the left and
     * footerExtraText 50px from the right, both in the header text color. An empty string skips
     * its label. Both strings must be non-null, because isEmpty is called on them.
     */
    public final void createFooterExtra(final Context context, final ViewGroup parent, final ConstraintSet cslayout,
                                   String footerText, String footerExtraText){
        if (!footerText.isEmpty()) {
            TextView textView = new TextView(context);
            textView.setText(footerText);
            textView.setId(View.generateViewId());
            textView.setTextColor(colorHolder.headerText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

            cslayout.connect(textView.getId(), ConstraintSet.TOP, R.id.guidelineLang, ConstraintSet.BOTTOM, 0);
            cslayout.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20);
            cslayout.connect(textView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 50);

            cslayout.constrainHeight(textView.getId(), ConstraintSet.WRAP_CONTENT);
            cslayout.constrainWidth(textView.getId(), ConstraintSet.WRAP_CONTENT);

            parent.addView(textView);
        }

        Log.d("createFooterExtra", footerExtraText);
        if (!footerExtraText.isEmpty()){
            TextView textView = new TextView(context);
            textView.setText(footerExtraText);
            textView.setId(View.generateViewId());
            textView.setTextColor(colorHolder.headerText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

            cslayout.connect(textView.getId(), ConstraintSet.TOP, R.id.guidelineLang, ConstraintSet.BOTTOM, 0);
            cslayout.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20);
            cslayout.connect(textView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 50);

            cslayout.constrainHeight(textView.getId(), ConstraintSet.WRAP_CONTENT);
            cslayout.constrainWidth(textView.getId(), ConstraintSet.WRAP_CONTENT);

            parent.addView(textView);
        }
    }

    //returns VERTICAL(rowCount), HORIZONTAL(columnCount)
    public final int[] getGrid(int total, int maxColumns){

        // Returns rows, then columns. Zero answers give an empty grid, and one answer gives a
        // single cell.
        if (total == 0){
            return new int[]{0,0};
        }

        if (total == 1){
            return new int[]{1,1};
        }

        int columns;

        // Below twice maxColumns, the loop tries 2, 3 and so on up to maxColumns, stopping at the
        // first divisor or at maxColumns. With maxColumns 3: 2 gives 2 columns, 3 gives 3, 4 gives
        // 2, and 5 gives 3 because nothing divides it. From 6 upward, maxColumns is used.
        if (total < maxColumns*2){
            for (columns=2; total%columns != 0 && columns < maxColumns; columns++){
            }
        } else {
            columns = maxColumns;
        }
        // Rows round up: 7 answers in 3 columns give 3 rows.
        return new int[]{(int) Math.ceil(total/(double)columns), columns};
    }

    /**
     * Splits the span between the left and right base guidelines into count equal columns.
     */
    public final int[] verticalLines(ViewGroup parent, ConstraintSet cslayout, int count){
        return createLines(parent, cslayout, count, R.id.guidelineBaseLeft, R.id.guidelineBaseRigth, ConstraintSet.VERTICAL_GUIDELINE);
    }

    public final int[] horizontalLines(ViewGroup parent, ConstraintSet cslayout, int count){
        return createLines(parent, cslayout, count, R.id.guidelineBaseTop, R.id.guidelineBaseBottom, ConstraintSet.HORIZONTAL_GUIDELINE);
    }

    /**
     * Reads the percents of the two bounding guidelines from their live layout params, so any
     * change to those percents must already be applied to the layout. Creates count - 1 guidelines
     * at equal steps in the ConstraintSet and returns count + 1 ids, the bounding guidelines first
     * and last. For example, bounds 0.2 and 0.8 with count 3 give a step of 0.2, new lines at 0.4
     * and 0.6, and the result {first, a, b, last}.
     */
    public final int[] createLines(ViewGroup parent, ConstraintSet cslayout, int count, int firstLine, int lastLine, int direction){
        Guideline firstGuide = (Guideline) parent.findViewById(firstLine);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstGuide.getLayoutParams();
        float startPos = params.guidePercent;

        Guideline lastGuide = (Guideline) parent.findViewById(lastLine);
        params = (ConstraintLayout.LayoutParams) lastGuide.getLayoutParams();
        float endPos = params.guidePercent;

        float segmentSize = (endPos - startPos)/count;

        int[] guidelineIds = new int[count + 1];
        guidelineIds[0] = firstLine;
        int guidelineId;

        if (count > 1) {

            float nextpos = segmentSize;

            for (int x=1; x<count; x++){

                //Create splitter
                guidelineId = View.generateViewId();
                guidelineIds[x] = guidelineId;
                // New guidelines exist only in the ConstraintSet until the set is applied to the
                // layout.
                cslayout.create(guidelineId, direction);
                cslayout.setGuidelinePercent(guidelineId, nextpos + startPos);

                nextpos += segmentSize;
            }
        }
        // A count of 1 gives {first, last} with no new guideline.
        guidelineIds[count > 0 ? count : 1] = lastLine;
        return guidelineIds;

    }

    public StateListDrawable createElemBackgroundDrawable(Context context, int elemBackgroundColor, int elemBackgroundColorSelected,
                                                          int elemBorderColor, String mode){


        // ROUND mode uses the corner_circle dimension as the corner radius; every other mode uses
        // corner_radius.
        final int cornerRadiusPx = context.getResources().getDimensionPixelSize(mode.equals("ROUND") ? R.dimen.corner_circle : R.dimen.corner_radius);
        return createGradientDrawable(context, elemBackgroundColor, elemBackgroundColorSelected, elemBorderColor, cornerRadiusPx);
    }

    /**
     * Builds two GradientDrawables with the same stroke and corner radius, one for the selected
     * look and one plain. A selected color of 0 means the base color blended 30% toward white.
     */
    public final StateListDrawable createGradientDrawable(Context context, int elemBackgroundColor, int elemBackgroundColorSelected,
                                                     int elemBorderColor, int cornerRadiusUnit){

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable selectedGradientDrawable = new GradientDrawable();
        // A border color of 0 passes -1 as the stroke width instead of the stroke_width dimension.
        selectedGradientDrawable.setStroke(elemBorderColor != 0 ?
                context.getResources().getDimensionPixelSize(R.dimen.stroke_width) : -1, elemBorderColor);
        selectedGradientDrawable.setCornerRadius(cornerRadiusUnit);
        selectedGradientDrawable.setColor(elemBackgroundColorSelected == 0 ? ColorUtils.blendARGB(elemBackgroundColor, Color.WHITE, 0.3F) : elemBackgroundColorSelected);

        // The pressed state is added only from API 24 up, the same version threshold at which
        // compactSetSelected stops tinting by hand. StateListDrawable uses the first entry that
        // matches, so the empty default set has to go last.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedGradientDrawable);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedGradientDrawable);

        GradientDrawable unselectedGradientDrawable = new GradientDrawable();
        unselectedGradientDrawable.setStroke(elemBorderColor != 0 ?
                context.getResources().getDimensionPixelSize(R.dimen.stroke_width) : -1, elemBorderColor);
        unselectedGradientDrawable.setCornerRadius(cornerRadiusUnit);
        unselectedGradientDrawable.setColor(elemBackgroundColor);

        stateListDrawable.addState(new int[0], unselectedGradientDrawable);
        return stateListDrawable;
    }


    /**
     * Builds three tinted copies of one icon. Pressed and selected use the color blended 30%
     * toward white, disabled uses it blended 30% toward black, and the default uses the color
     * itself. Each copy is loaded and mutated on its own before tinting. The icon must be a bitmap
     * resource, because every copy is cast to BitmapDrawable.
     */
    public StateListDrawable createImageDrawable(Context context, int icon, int elemBackgroundColor){

        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable drawablePressed = ResourcesCompat.getDrawable(context.getResources(), icon, null).mutate().getConstantState().newDrawable();
        ((BitmapDrawable) drawablePressed).setColorFilter(ColorUtils.blendARGB(elemBackgroundColor, Color.WHITE, 0.3F), PorterDuff.Mode.SRC_IN);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawablePressed);

        Drawable drawableDisabled = ResourcesCompat.getDrawable(context.getResources(), icon, null).mutate().getConstantState().newDrawable();
        ((BitmapDrawable) drawableDisabled).setColorFilter(ColorUtils.blendARGB(elemBackgroundColor, Color.BLACK, 0.3F), PorterDuff.Mode.SRC_IN);
        // The disabled entry comes after pressed and selected, so a view that is both disabled and
        // selected shows the selected tint.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);

        Drawable drawableDefault = ResourcesCompat.getDrawable(context.getResources(), icon, null).mutate().getConstantState().newDrawable();
        ((BitmapDrawable) drawableDefault).setColorFilter(elemBackgroundColor, PorterDuff.Mode.SRC_IN);
        stateListDrawable.addState(new int[0], drawableDefault);

        return stateListDrawable;
    }



    public final void disableAllInputs(ViewGroup parent){
        setEnableAllInputs(parent, false);
    }

    /**
     * Walks parent's children and gives the flag to any view with a content tag. LinearLayouts are
     * searched recursively, which reaches number cells inside rows and portrait icon rows; other
     * ViewGroups are not entered.
     */
    public void setEnableAllInputs(ViewGroup parent, boolean enabled){
        int count = parent.getChildCount();
        for (int x=0; x<count; x++) {
            View view = parent.getChildAt(x);
            if (view.getTag(R.id.content) != null){
                view.setEnabled(enabled);
            }
            if (view instanceof LinearLayout){
               setEnableAllInputs((ViewGroup)view, enabled);
            }
        }
    }

    /**
     * Counts selected, tagged views among direct children only; nested rows are not searched.
     */
    public final int selectedView(ViewGroup parent){
        int sum = 0;
        int count = parent.getChildCount();
        for (int x=0; x<count; x++) {
            View view = parent.getChildAt(x);
            if (view.getTag(R.id.content) != null && view.isSelected()){
                sum++;
            }
        }
        return sum;
    }

    public void setColorHolder(ColorHolder colorHolder){
        this.colorHolder = colorHolder;
    }

   /**
    * Keeps the fixed header, title, logo, progress bar and guideline views, removes everything
    * else, and adds the kept views back in the listed order, which also sets their drawing order.
    * Every listed id must exist in the layout, because addView rejects a null view.
    */
   public void clearLayout(ViewGroup layout) {
        List<Integer> requireIds = new ArrayList<>();
        requireIds.add(R.id.guidelineBaseTop);
        requireIds.add(R.id.guidelineBaseBottom);
        requireIds.add(R.id.guidelineBaseLeft);
        requireIds.add(R.id.guidelineBaseRigth);
        requireIds.add(R.id.guidelineTitleBottom);
        requireIds.add(R.id.imageViewMiddle);
        requireIds.add(R.id.guidelineLang);
        requireIds.add(R.id.viewHead);
        requireIds.add(R.id.textViewTitle);
        requireIds.add(R.id.textViewTitleAlt);
        requireIds.add(R.id.imageViewLogoLeft);
        requireIds.add(R.id.imageViewLogoRight);
        requireIds.add(R.id.progressBar2);

       requireIds.add(R.id.imageViewHeadLogoLeft);
       requireIds.add(R.id.imageViewHeadLogoRight);


        List<View> staticViews = new ArrayList<>();

        for (int id: requireIds){
            staticViews.add(layout.findViewById(id));
        }
        layout.removeAllViews();
        for (View item: staticViews) {
            layout.addView(item);
        }


        // The subtitle is hidden again, so makePage shows it only when there is subContent.
        layout.findViewById(R.id.textViewTitleAlt).setVisibility(View.GONE);
    }

    /**
     * Makes one CompletedQuestion for each selected direct child that has a content tag, all
     * sharing the same end time. The content tag must be an int here. Text is sent only for views
     * with a ref tag, the placeholders of input answers, which by then show the typed text; all
     * others send an empty string.
     */
    public final List<CompletedQuestion> getAnswers(ViewGroup parent, int questionId, long start){
       List<CompletedQuestion> completedQuestions = new ArrayList<>();
       int count = parent.getChildCount();
       long time = System.currentTimeMillis();
       for (int x=0; x<count; x++) {
           View view = parent.getChildAt(x);
           if (view.getTag(R.id.content) != null && view.isSelected()){

               CompletedQuestion question = new CompletedQuestion(time, start, questionId, (int) view.getTag(R.id.content),
                       view.getTag(R.id.ref) != null ? ((TextView) view).getText().toString() : "");
               completedQuestions.add(question);
           }
       }
       return completedQuestions;
    }

    /**
     * Returns true when the text holds a space, backslash, slash or hyphen; createText then allows
     * two lines.
     */
    public final boolean breakWord(String text){
        return text.contains(" ") || text.contains("\\") || text.contains("/") || text.contains("-");
    }

    /**
     * Always sets the selected state. Below API 24 it also tints: when selecting, an ImageView's
     * image takes the base color blended 30% toward white, and any other view's background takes
     * the selected color, or that lightened base color when the selected color is 0. When
     * deselecting, either one takes the base color.
     */
    public final void compactSetSelected(View view, boolean state, int elemBackgroundColor, int elemBackgroundColorSelected){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (state) {
                if (view instanceof ImageView) {
                    ((ImageView)view).setColorFilter(ColorUtils.blendARGB(elemBackgroundColor, Color.WHITE, 0.3F), PorterDuff.Mode.SRC_IN);
                } else {
                    view.getBackground().setColorFilter(elemBackgroundColorSelected == 0 ? ColorUtils.blendARGB(elemBackgroundColor, Color.WHITE, 0.3F)
                            : elemBackgroundColorSelected, PorterDuff.Mode.SRC_IN);
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView)view).setColorFilter(elemBackgroundColor, PorterDuff.Mode.SRC_IN);
                } else {
                    view.getBackground().setColorFilter(elemBackgroundColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }
        view.setSelected(state);
    }
}
