/*
 * Builds the text-options screen from four spinners and returns the choices to whichever screen
 * started it for a result. The colour spinner indexes COLOR_NAMES and COLORS in parallel, and the
 * font spinner lists GlobalData.fontFiles. The pattern and gradient spinners each get a leading
 * "none" entry added by choices. On Done, the selected positions become extras and the activity
 * finishes with RESULT_OK.
 */
package zenritec.cloudphotoframe;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import zenritec.cloudphotoframe.other.GlobalData;
import zenritec.cloudphotoframe.other.ResourceIds;

/**
 * Text screen: the text, its colour, font, pattern and colour combination. Done returns them as
 * the extras the editor's addText reads; the first pattern and combination choice is "none",
 * which sends them disabled.
 */
public class AddtextActivity extends AppCompatActivity {
    /**
     * Parallel to COLORS: the spinner shows these names, and the selected position picks the
     * colour at the same index.
     */
    private static final String[] COLOR_NAMES = {"White", "Black", "Red", "Yellow", "Blue"};
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE};
    private EditText editText;
    private Spinner colorSpinner, fontSpinner, patternSpinner, shaderSpinner;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        editText = findViewById(R.id.edit_text);
        colorSpinner = spinner(R.id.spinner_color, COLOR_NAMES);
        fontSpinner = spinner(R.id.spinner_font, GlobalData.fontFiles);
        // The list is one longer than textPatterns because of the "No pattern" entry, so three
        // patterns give four choices.
        patternSpinner = spinner(R.id.spinner_pattern, choices("No pattern", "Pattern ", ResourceIds.textPatterns.length));
        shaderSpinner = spinner(R.id.spinner_shader, choices("No gradient", "Gradient ", ResourceIds.colorCombinations.length));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int pattern = patternSpinner.getSelectedItemPosition();
                int shader = shaderSpinner.getSelectedItemPosition();
                Intent intent = new Intent();
                intent.putExtra("TEXT", editText.getText().toString());
                intent.putExtra("TEXT_COLOR", COLORS[colorSpinner.getSelectedItemPosition()]);
                intent.putExtra("TEXT_TYPEFACE_POS", fontSpinner.getSelectedItemPosition());
                // Shifts the spinner position past the "none" entry back to an array index:
                // position 2 ("Pattern 2") sends 1. Position 0 sends 0 with the flag false, so the
                // index stays in range but is marked off.
                intent.putExtra("TEXT_PATTERN_POS", Math.max(0, pattern - 1));
                intent.putExtra("TEXT_PATTERN_ENABLED", pattern > 0);
                intent.putExtra("TEXT_SHADER_POS", Math.max(0, shader - 1));
                intent.putExtra("TEXT_SHADER_ENABLED", shader > 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private Spinner spinner(int id, String[] choices) {
        Spinner spinner = findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, choices));
        return spinner;
    }

    /**
     * Returns count + 1 labels: the none label first, then name followed by 1 to count. For
     * example, ("No gradient", "Gradient ", 2) gives No gradient, Gradient 1, Gradient 2.
     */
    private static String[] choices(String none, String name, int count) {
        String[] choices = new String[count + 1];
        choices[0] = none;
        for (int i = 1; i <= count; i++) {
            choices[i] = name + i;
        }
        return choices;
    }
}
