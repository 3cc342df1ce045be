/*
 * Lets the user edit a challenge that arrives as a Parcelable in the EXTRA_CHALLENGE intent extra:
 * its name, description, category, a colored square board, a bag of three-color pieces and the
 * domino or chromino rule choice. The board is held in the int[][] board field as color ids.
 * Palette clicks write into the cell chosen by the row and column spinners, and paintTablero then
 * redraws the whole fixed 30x30 PincelGrid from that array. Bag pieces live in a CajetinAdapter
 * shown in a horizontal RecyclerView; one selected piece has its color slots edited through a
 * second palette. Picking a board size rebuilds board with a black frame around the loaded colors,
 * and saving copies everything back into the Challenge and passes it to EditChallengePresenter.
 */
package com.selsadex.chromino.challenges.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.cajetin.CajetinAdapter;
import com.selsadex.chromino.cajetin.OnItemClickListener;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.tablero.PincelGrid;
import com.selsadex.chromino.tablero.PincelGridImpl;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;

public class EditChallengeActivity extends AppCompatActivity {

    private static final String TAG = "EditChallengeActivity";

    /**
     * Intent key for the Parcelable Challenge to edit. Without it onCreate only logs an error, and
     * none of the views get listeners.
     */
    public static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";

    private RecyclerView recyclerView_edit_challenge_tabs;

    private LinearLayout linearLayoutBoard;

    private FirebaseAnalytics mFirebaseAnalytics;

    private Context context;

    /**
     * Set only in onCreate, and only when the extra is present. Every other method dereferences
     * it, so they all assume the extra was supplied.
     */
    private Challenge challenge = null;

    /**
     * Draws the board's cells inside linearLayoutBoard. It is created once per setupView with a
     * fixed 30x30 extent, whatever the board size.
     */
    private PincelGrid pincelGrid;

    private ImageView imageview_edit_challenge_square;

    private ImageView  imageview_edit_challenge_square_ficha;

    private EditChallengePresenter presenter;

    /**
     * The board as loaded in crearTablero. Nothing else assigns it, so changeDimensions always
     * copies interior colors from this snapshot and never from the array currently being edited.
     */
    private int[][] colorBoard;

    private static final int[] thirty_dimension = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,
            15,16,17,18,19,20,21,22,23,24,25,26,27,28,29};
    private static final int[] twenty_dimension = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19};
    private static final int[] ten_dimension = {0,1,2,3,4,5,6,7,8,9};

    /**
     * Highest row and column index for each board-size spinner position: 0 is 30x30, 1 is 20x20, 2
     * is 10x10. changeDimensions allocates one more than each value, so position 1 gives a 20x20
     * array with its frame at index 19.
     */
    private static final int[][] intDimensions = {{29,29},{19,19},{9,9}};
    /**
     * String-array resources that fill the row and column spinners for each board-size position,
     * in the same order as intDimensions.
     */
    private static final int[][] arrayDimensions = {{R.array.thirty_dimension,R.array.thirty_dimension},
            {R.array.twenty_dimension,R.array.twenty_dimension},{R.array.ten_dimension,R.array.ten_dimension}};

    private static final int[] ficha_dimension = {0,1,2};

    private static final int[] categories = {0,1,2,4};

    private static final int[] initial_token_number ={5,8,10};
    private static final int[] turn_limit_time ={ 0,30,60};

    private static final int[] turn_limit_time_action ={
            GameConfiguration.ACTION_TURN_LIMIT_TIME_ADD,
            GameConfiguration.ACTION_TURN_LIMIT_TIME_NEXT };

    private static final int[] joker_number = { 0,1,2,3};

    private static final int[] turn_change_type = {-1,0,10,30,60};

    private Spinner spinner_edit_challenge_column;

    private Spinner spinner_edit_challenge_row;

    private Spinner spinner_edit_challenge_category;


    private Spinner spinnerInitialTokenNumber;
    private Spinner spinnertimeLimitTurn;
    private Spinner spinnertimeLimitTurnAction;


    private Spinner spinner_edit_challenge_ficha;

    private EditText editTextName;
    private EditText editTextDescription;

    private Spinner spinner_edit_challenge_board_dimensions;

    private RelativeLayout  relativeLayoutBoard;

    private Spinner spinnerTurnChangeType;

    /**
     * Fixed extent of the drawn grid. paintTablero and createPincel always cover 30 rows and 30
     * columns; cells beyond the real board are painted VACIA.
     */
    int NUMERO_ROWS = 30;
    int NUMERO_COLUMNS = 30;
    /**
     * Owns the list of bag pieces. saveChallenge reads it back through getFichas, and newId scans
     * it for ids.
     */
    private CajetinAdapter tabsAdapter;

    /**
     * Taken from the challenge in onCreate. Only the domino-rules flag is changed, in
     * saveChallenge, before the object is set back on the challenge.
     */
    private GameConfiguration gameConfiguration;

    private RadioButton radioButtonDominoRules;

    private Spinner spinnerJokerNumber;

    /**
     * The one piece whose slots the ficha palette edits. doSelectedFile and doDeselectedFile keep
     * this field and the piece's own selected flag in step.
     */
    private Ficha selectedFicha = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        setContentView(R.layout.activity_edit_challenge);

        context = this;

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_CHALLENGE)) {
            // Captura del challenge
            challenge = intent.getParcelableExtra(EXTRA_CHALLENGE);
            // Creacion del presentador
            presenter = new EditChallengePresenterImpl();
            // Must be assigned before setupView, which reads isDominoRules while it sets the radio
            // buttons.
            gameConfiguration = challenge.getGameConfiguration();
            // setupView runs only on this branch, so a missing extra leaves a bare layout with no
            // listeners.
            setupView();

        } else {
            // El reto no se ha cargado correctamente
            Log.e(TAG, "Error, reto cargado incorrectamente");
        }
    }

    /**
     * Builds the grid and fills both board and colorBoard from the challenge's saved board, then
     * draws it. setupView calls this before it wires any spinner, because changeSquare and
     * setColor index into board.
     */
    private void crearTablero() {
        pincelGrid = new PincelGridImpl(linearLayoutBoard, context);
        createPincel();
        // getBoard is called twice. board is the array that editing writes into; colorBoard is the
        // reference that resizing copies from.
        board = challenge.obtainTableroSave().getBoard();
        colorBoard = challenge.obtainTableroSave().getBoard();
        paintTablero();
    }

    private void createPincel() {

        int rowMin = 0;
        // Covers rows 0 to 29 and columns 0 to 29. That is the largest board size, so every size
        // fits in one grid.
        int rowMax = NUMERO_ROWS - 1;
        int colMin = 0;
        int colMax = NUMERO_COLUMNS - 1;

        pincelGrid.createPincel(rowMin, rowMax, colMin, colMax);
    }

    private void destroyPincel() {
        pincelGrid.destroyPincel();
    }

    /**
     * Repaints all 30x30 grid cells. Cells inside board take the color of their id through
     * Color.getColor; cells outside it are painted VACIA. With a 20x20 board, row 25 or column 22
     * is painted empty. When board is null, cells under 30 in both directions are skipped and keep
     * what was drawn before.
     */
    public void paintTablero() {

        int rowMin = 0;
        int rowMax = NUMERO_ROWS - 1;
        int colMin = 0;
        int colMax = NUMERO_COLUMNS - 1;

        int rowMaxVis = NUMERO_ROWS;
        int colMaxVis = NUMERO_COLUMNS;

        if(board != null) {
            rowMaxVis = board.length;
            // Takes the width from row 0, so board must be rectangular and have at least one row.
            colMaxVis = board[0].length;
        }

        for(int row = rowMin; row <= rowMax; row++) {
            for(int column = colMin; column <= colMax; column++) {



                if(row >= rowMaxVis || column >= colMaxVis) {
                    pincelGrid.paint(getRowPincel(row,rowMin), getColumnPincel(column,colMin),Color.VACIA);
                } else {
                    if(board != null) {
                        pincelGrid.paint(getRowPincel(row, rowMin), getColumnPincel(column, colMin), Color.getColor(board[row][column]));
                    }

                }
            }

        }

    }

    /**
     * Converts a board row to a grid row by subtracting the first drawn row. Because rowMin is
     * always 0 here, the result equals the board row.
     */
    private int getRowPincel(int rowTablero, int rowMin) {

        return rowTablero - rowMin;
    }

    /**
     * Column counterpart of getRowPincel; with colMin 0 the column is returned unchanged.
     */
    private int getColumnPincel(int columnTablero, int colMin) {

        return columnTablero - colMin;
    }


    /**
     * Finds every view and wires every listener. crearTablero must come first because the spinner
     * callbacks read board as soon as they fire.
     */
    private void setupView() {
        relativeLayoutBoard = (RelativeLayout) findViewById(R.id.relativeLayoutMarco);
        linearLayoutBoard = (LinearLayout) findViewById(R.id.linearLayoutBoard);

        crearTablero();

        // Challenge: name
        editTextName = (EditText) findViewById(R.id.editText_edit_challenge_name);
        editTextName.setText(challenge.getName());
        // Challenge: description
        editTextDescription = (EditText) findViewById(R.id.editText_edit_challenge_description);
        editTextDescription.setText(challenge.getDescription());
        spinner_edit_challenge_category = (Spinner) findViewById(R.id.spinner_edit_challenge_category);
        // The category is stored as the spinner position, and saveChallenge reads it back with
        // getSelectedItemPosition.
        spinner_edit_challenge_category.setSelection(challenge.getCategory());

        Button buttonSaveChallenge = (Button) findViewById(R.id.button_edit_challenge_save);
        buttonSaveChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChallenge();
            }
        } );

        //Paleta
        ImageView image_view_edit_challenge_vacio = (ImageView) findViewById(R.id.image_view_edit_challenge_vacia);
        // Each board-palette image writes its color into the cell picked by the row and column
        // spinners, through setColor.
        image_view_edit_challenge_vacio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor(Color.VACIA);
            }
        });

        ImageView image_view_edit_challenge_negro = (ImageView) findViewById(R.id.image_view_edit_challenge_negro);
        image_view_edit_challenge_negro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor(Color.NEGRO);
            }
        });

        ImageView image_view_edit_challenge_rojo = (ImageView) findViewById(R.id.image_view_edit_challenge_rojo);
        image_view_edit_challenge_rojo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor(Color.ROJO);
            }
        });

        ImageView image_view_edit_challenge_amarillo = (ImageView) findViewById(R.id.image_view_edit_challenge_amarillo);
        image_view_edit_challenge_amarillo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor(Color.AMARILLO);
            }
        });

        ImageView image_view_edit_challenge_azul = (ImageView) findViewById(R.id.image_view_edit_challenge_azul);
        image_view_edit_challenge_azul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor(Color.AZUL);
            }
        });

        ImageView image_view_edit_challenge_verde = (ImageView) findViewById(R.id.image_view_edit_challenge_verde);
        image_view_edit_challenge_verde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor( Color.VERDE);
            }
        });
        ImageView image_view_edit_challenge_purple = (ImageView) findViewById(R.id.image_view_edit_challenge_purple);
        image_view_edit_challenge_purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor( Color.PURPLE);
            }
        });
        ImageView image_view_edit_challenge_rosa = (ImageView) findViewById(R.id.image_view_edit_challenge_rosa);
        image_view_edit_challenge_rosa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor(Color.PINK);
            }
        });
        ImageView image_view_edit_challenge_azul_claro = (ImageView) findViewById(R.id.image_view_edit_challenge_azul_claro);
        image_view_edit_challenge_azul_claro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor( Color.LIGHT_BLUE);
            }
        });
        ImageView image_view_edit_challenge_multicolor = (ImageView) findViewById(R.id.image_view_edit_challenge_multicolor);
        image_view_edit_challenge_multicolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColor( Color.MULTICOLOR);
            }
        });

        // Cuadrado del color de la casilla
        imageview_edit_challenge_square = (ImageView) findViewById(R.id.imageview_edit_challenge_square);
        // Fila y columna
        spinner_edit_challenge_row = (Spinner) findViewById(R.id.spinner_edit_challenge_row);
        // Changing the row or column only refreshes the preview square; board is not modified.
        spinner_edit_challenge_row.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeSquare();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_edit_challenge_column = (Spinner) findViewById(R.id.spinner_edit_challenge_column);
        spinner_edit_challenge_column.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeSquare();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Board dimensions
        spinner_edit_challenge_board_dimensions = (Spinner)
                findViewById(R.id.spinner_edit_challenge_board_dimensions);

        // Selects the size that matches the challenge's row count before the listener is attached.
        // Through the listener, changeDimensions rebuilds board and fills the row and column
        // spinners.
        spinner_edit_challenge_board_dimensions.setSelection(
          getSpinnerBoardDimensionsPosition(challenge));

        spinner_edit_challenge_board_dimensions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener passes the spinner position, which indexes intDimensions and
                // arrayDimensions directly.
                changeDimensions(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Game configuration

        // Initial token number
        spinnerInitialTokenNumber = (Spinner) findViewById(R.id.spinnerInitialTokenNumber);
        // Tiempo máximo por turno
        spinnertimeLimitTurn = (Spinner) findViewById(R.id.spinnertimeLimitTurn);
        // Acción en tiempo máximo agotado
        spinnertimeLimitTurnAction = (Spinner) findViewById(R.id.spinnertimeLimitTurnAction);

        // Chromino rules / Domino rules
        RadioButton radioButton_game_configuration_chromino_rules = (RadioButton)
                findViewById(R.id.radioButton_game_configuration_chromino_rules);
        radioButtonDominoRules = (RadioButton)
                findViewById(R.id.radioButton_game_configuration_domino_rules);
        // Exactly one of the two radio buttons is checked here. saveChallenge only looks at the
        // domino button.
        if(gameConfiguration.isDominoRules()) {
            radioButtonDominoRules.setChecked(true);
        } else {
            radioButton_game_configuration_chromino_rules.setChecked(true);
        }

        imageview_edit_challenge_square_ficha = (ImageView) findViewById(R.id.imageview_edit_challenge_square_ficha);
        spinner_edit_challenge_ficha = (Spinner) findViewById(R.id.spinner_edit_challenge_ficha);
        // Makes the ficha spinner focusable so that changeSquareFicha can move focus away from it
        // to the preview image.
        spinner_edit_challenge_ficha.setFocusable(true);
        spinner_edit_challenge_ficha.setFocusableInTouchMode(true);
        spinner_edit_challenge_ficha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is ignored. The preview re-reads the selected item as text in
                // changeSquareFicha.
                changeDimensionFicha(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //Paleta ficha

        ImageView image_view_edit_challenge_vacio_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_vacia_ficha);
        // Each ficha-palette image recolors the slot chosen by the ficha spinner on the selected
        // piece. These clicks do nothing while no piece is selected.
        image_view_edit_challenge_vacio_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha(Color.VACIA);
            }
        });

        ImageView image_view_edit_challenge_negro_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_negro_ficha);
        image_view_edit_challenge_negro_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha(Color.NEGRO);
            }
        });

        ImageView image_view_edit_challenge_rojo_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_rojo_ficha);
        image_view_edit_challenge_rojo_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha(Color.ROJO);
            }
        });

        ImageView image_view_edit_challenge_amarillo_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_amarillo_ficha);
        image_view_edit_challenge_amarillo_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha(Color.AMARILLO);
            }
        });

        ImageView image_view_edit_challenge_azul_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_azul_ficha);
        image_view_edit_challenge_azul_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha(Color.AZUL);
            }
        });

        ImageView image_view_edit_challenge_verde_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_verde_ficha);
        image_view_edit_challenge_verde_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha( Color.VERDE);
            }
        });
        ImageView image_view_edit_challenge_purple_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_purple_ficha);
        image_view_edit_challenge_purple_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha( Color.PURPLE);
            }
        });
        ImageView image_view_edit_challenge_rosa_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_rosa_ficha);
        image_view_edit_challenge_rosa_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha(Color.PINK);
            }
        });
        ImageView image_view_edit_challenge_azul_claro_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_azul_claro_ficha);
        image_view_edit_challenge_azul_claro_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha( Color.LIGHT_BLUE);
            }
        });
        ImageView image_view_edit_challenge_multicolor_ficha = (ImageView) findViewById(R.id.image_view_edit_challenge_multicolor_ficha);
        image_view_edit_challenge_multicolor_ficha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setColorFicha( Color.MULTICOLOR);
            }
        });

        ImageView saco = (ImageView) findViewById(R.id.image_view_edit_challenge_saco);
        saco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a new all-black piece to the bag and selects it.
                doAddTab();
            }
        });

        ImageView removeTab = (ImageView) findViewById(R.id.imageView_edit_challenge_remove_tab);
        removeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRemoveTab();
            }
        });

        // Tabs
        recyclerView_edit_challenge_tabs = (RecyclerView) findViewById(R.id.recyclerView_edit_challenge_tabs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_edit_challenge_tabs.setLayoutManager(linearLayoutManager);

        // A challenge with no bag pieces starts from an empty list, so the adapter and newId never
        // see a null list from this path.
        ArrayList<Ficha> tabs = challenge.getBagPieces();
        if(tabs == null) {
            tabs = new ArrayList<Ficha>();
        }
        setupAdapter(tabs);
        recyclerView_edit_challenge_tabs.setAdapter(tabsAdapter);
    }

    /**
     * Does nothing when no piece is selected. After a removal the selection is cleared, so a
     * second click has no effect until another piece is picked.
     */
    private void doRemoveTab() {
        if(this.selectedFicha != null) {
            tabsAdapter.onFichaRemoved(selectedFicha);
            selectedFicha = null;
        }
    }

    /**
     * Clicking a piece vibrates, clears the old selection, then selects the clicked piece. The
     * order matters: it redraws the previous piece as unselected, and clicking the already
     * selected piece ends with it still selected.
     */
    private void setupAdapter(ArrayList<Ficha> fichas) {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Ficha ficha, View view, int position) {
                // vibrato
                Utils.vibrate(context, 30);
                doDeselectedFile();
                doSelectedFile(ficha);
            }

            @Override
            public void onTouch(Ficha item, View view, int position) {

            }

            @Override
            public void onItemLongClick(Ficha ficha, View view, int position) {

            }
        };

        tabsAdapter = new CajetinAdapter(fichas, onItemClickListener, context);
    }

    /**
     * Clears the selected flag, tells the adapter to redraw the piece, and always leaves
     * selectedFicha null, even when nothing was selected.
     */
    private void doDeselectedFile() {
        if(selectedFicha != null) {
            selectedFicha.setSelected(false);
            tabsAdapter.onFichaChanged(selectedFicha);
        }
        selectedFicha = null;
    }

    /**
     * Marks the piece, stores it as the single selection, redraws it through the adapter and
     * updates the ficha preview square. Callers deselect first, so the previous piece does not
     * stay flagged.
     */
    public void doSelectedFile(Ficha ficha) {
        ficha.setSelected(true);
        selectedFicha = ficha;
        tabsAdapter.onFichaChanged(ficha);
        changeSquareFicha();
    }

    /**
     * Refreshes the preview for the newly chosen slot. The index argument is not needed because
     * the slot is read from the spinner text.
     */
    private void changeDimensionFicha(int i) {
        changeSquareFicha();
    }


    /**
     * Needs a logged-in Session user, whose key is stored on the piece. The piece gets three black
     * slots, and its order is set equal to its new id.
     */
    private void doAddTab() {
        String userKey = Session.getUser().getKey();
        int id = newId();
        Ficha ficha = new Ficha(userKey, id, new int[]{Color.NEGRO.getId(), Color.NEGRO.getId(), Color.NEGRO.getId()});
        ficha.setOrden(id);

        tabsAdapter.onFichaAdded(ficha);
        doDeselectedFile();
        doSelectedFile(ficha);
    }

    /**
     * Returns one more than the highest id in the bag, or 1 when the bag is empty. With ids 3 and
     * 7 present the result is 8, so removing a piece never causes a later id to be reused while a
     * higher one remains.
     */
    private int newId() {
        int maxId = 0;
        ArrayList<Ficha> fichas = tabsAdapter.getFichas();
        if(fichas != null) {
            for(Ficha ficha : fichas) {
                if(maxId < ficha.getId()) {
                    maxId = ficha.getId();
                }
            }
        }
        maxId = maxId + 1;
        return maxId;
    }

    private void changeSquare() {
        // Spinner items are text; subtracting 1 turns a spinner value into a board index, so "1"
        // addresses index 0. That index lies on the black frame.
        int row = Integer.parseInt((String) spinner_edit_challenge_row.getSelectedItem()) - 1;
        int column = Integer.parseInt((String) spinner_edit_challenge_column.getSelectedItem()) - 1;

        // board must cover the spinner's range. changeDimensions sets both at the same time, so
        // their sizes match.
        Color color = Color.getColor(board[row][column]);

        // Jelly Bean and later show the color through setImageDrawable; older versions fall back
        // to a background resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageview_edit_challenge_square.setImageDrawable(color.getDrawable(context));
        }else {
            imageview_edit_challenge_square.setBackgroundResource(color.getDrawableId());
        }
    }

    /**
     * Shows the color of the selected piece's chosen slot, with "1" as slot 0. Focus goes to the
     * preview image even when no piece is selected.
     */
    private void changeSquareFicha() {
        if(selectedFicha != null) {
            int nTab = Integer.parseInt((String) spinner_edit_challenge_ficha.getSelectedItem()) - 1;
            Color color = selectedFicha.getColorColor(nTab);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageview_edit_challenge_square_ficha.setImageDrawable(color.getDrawable(context));
            } else {
                imageview_edit_challenge_square_ficha.setBackgroundResource(color.getDrawableId());
            }
        }
        imageview_edit_challenge_square_ficha.requestFocus();
    }

    /**
     * Maps the stored row count to a spinner position: 10 gives 2, 20 gives 1, and 30 gives 0. Any
     * other count falls back to 0, the 30x30 size.
     */
    private int getSpinnerBoardDimensionsPosition(Challenge challenge) {
        int position = 0;
        if(challenge.getRows() == 10) {
            position = 2;
        } else if(challenge.getRows() == 20) {
            position = 1;
        } else if(challenge.getRows() == 30) {
            position = 0;
        }
        return position;
    }

    /**
     * Rebuilds board for the chosen size and gives the row and column spinners matching entries.
     * The frame (row 0, last row, column 0, last column) is set to black. Interior cells are
     * copied from colorBoard where it is large enough, and VACIA elsewhere.
     */
    private void changeDimensions(int position) {
        ArrayAdapter<CharSequence> rowAdapter = ArrayAdapter.createFromResource(context, arrayDimensions[position][0], android.R.layout.simple_list_item_1);
        rowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_challenge_row.setAdapter(rowAdapter);

        ArrayAdapter<CharSequence> columnAdapter = ArrayAdapter.createFromResource(context, arrayDimensions[position][1], android.R.layout.simple_list_item_1);
        columnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_challenge_column.setAdapter(columnAdapter);

        int rowMin = 0;
        int rowMax = NUMERO_ROWS - 1;
        int colMin = 0;
        int colMax = NUMERO_COLUMNS - 1;

        // The loops still run over the full 30x30 range, but none of the conditions holds past the
        // last index. So with a 10x10 array, rows and columns above 9 are never written.
        board = new int[intDimensions[position][0] + 1][intDimensions[position][1] + 1];
        int rowMaxVis = intDimensions[position][0];
        int colMaxVis = intDimensions[position][1];

        for(int row = rowMin; row <= rowMax; row++) {
            for(int column = colMin; column <= colMax; column++) {

                if (
                   (row == 0 && column <= colMaxVis) ||
                   (row ==  rowMaxVis && column <= colMaxVis) ||
                   (row <= rowMaxVis && column == 0) ||
                   (row <= rowMaxVis && column == colMaxVis)
                ) {
                    // En los bordes del tablero -> Negro
                    board[row][column] = Color.NEGRO.getId();
                } else if(row < rowMaxVis && column < colMaxVis) {
                    // Doy el color que corresponda. Si no, blanco
                    if(colorBoard != null &&
                            colorBoard.length -1 > row && colorBoard[0].length - 1 > column) {
                        board[row][column] = colorBoard[row][column];
                    } else {
                        board[row][column] = Color.VACIA.getId();
                    }
                }

            }
        }

        // Redraws after the rebuild so that grid cells beyond the new size turn VACIA.
        paintTablero();
    }

    /**
     * Writes the form back into the challenge. An empty name or description keeps the previous
     * value. Rows and columns come from the board array's length, such as 20 for the middle size,
     * which is what getSpinnerBoardDimensionsPosition reads on the next load. A toast appears only
     * when the presenter returns true.
     */
    private void saveChallenge() {
        String name = editTextName.getText().toString();
        String description = editTextDescription.getText().toString();

        if(name != null && !name.isEmpty()) {
            challenge.setName(name);
        }
        if(description != null && !description.isEmpty()) {
            challenge.setDescription(description);
        }
        challenge.setCategory(spinner_edit_challenge_category.getSelectedItemPosition());

        challenge.setSelected(false);


        challenge.setBoardFromGrid(board);
        challenge.setRows(board.length);
        challenge.setColumns(board[0].length);

        // Saves the adapter's list, so pieces that were added or removed and recolored slots are
        // all included.
        challenge.setBagPieces(tabsAdapter.getFichas());

        if(radioButtonDominoRules.isChecked()) {
            gameConfiguration.setDominoRules(true);
        } else {
            gameConfiguration.setDominoRules(false);
        }

        challenge.setGameConfiguration(gameConfiguration);

        // Guardar el challenge
        boolean correct = presenter.saveChallenge(this.challenge);
        if(correct) {
            Toast.makeText(context, "Reto guardado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The board being edited, as color ids indexed [row][column], including its black frame.
     * changeDimensions replaces it and setColor writes into it.
     */
    private int[][] board;

    // Paint color (from palette)
    public void setColor(Color color) {

        // Uses the same 1-based spinner text as changeSquare. A palette click on spinner value "1"
        // therefore overwrites a frame cell.
        int row = Integer.parseInt((String) spinner_edit_challenge_row.getSelectedItem()) - 1;
        int column = Integer.parseInt((String) spinner_edit_challenge_column.getSelectedItem()) - 1;
        
        board[row][column] = color.getId();

        // Refreshes the preview square first, then repaints the whole grid so the changed cell
        // shows up.
        changeSquare();
        paintTablero();
    }

    // Paint color (from palette)
    public void setColorFicha(Color colorFicha) {
        if(selectedFicha != null) {
            // The ficha spinner value is 1-based; subtracting 1 gives the slot index passed to
            // setColor along with the color id.
            int nTab = Integer.parseInt((String) spinner_edit_challenge_ficha.getSelectedItem()) - 1;

            selectedFicha.setColor(colorFicha.getId(), nTab);

            // The adapter must be told, or the bag keeps showing the old color even though the
            // piece has changed.
            tabsAdapter.onFichaChanged(selectedFicha);
            changeSquareFicha();
        }
    }
}
