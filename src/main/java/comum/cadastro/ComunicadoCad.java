/*
 * Edits one COMPRA_COMUNICADOS record (title, e-mail for the read confirmation, message) together
 * with its recipient users, who are stored as rows of COMPRA_COMUNIC_USUARIOS. The constructor
 * loads the record through the ModeloCadastro base and then builds a user table whose query marks
 * each user's recipient and read flags. A save first runs salvar for validation and then aplicar;
 * the aposInserir and aposAlterar overrides rewrite the recipient rows after the main record and
 * set usuariosSalvos, which the button handlers test once aplicar returns. id_comunicado is shared
 * by every step: 0 means no id yet, and getIdComunicado draws one from a generator on first use
 * and keeps it.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ComunicadoCad extends ModeloCadastro {

    private final Acesso acesso;
    private Callback callback;
    /**
     * Zero means the record has no id yet. It is set from the key in the constructor, filled
     * lazily by getIdComunicado, and reset to 0 by novoRegistro.
     */
    private int id_comunicado;
    /**
     * Outcome of the most recent salvarUsuarios. It stays false until that method first runs, so a
     * save whose hooks never reach it does not count as successful.
     */
    private boolean usuariosSalvos;
    /**
     * Written into the main record on insert and into every recipient row, and used to scope the
     * delete of recipient rows.
     */
    private final String id_orgao;
    /**
     * The user with this login is left out of the recipient list, and that user's id is stored as
     * ID_USUARIO when the record is inserted.
     */
    private final String login;

    private JTable tblUsuarios;
    /**
     * Model columns are addressed by index everywhere: 0 id, 1 name, 2 login, 3 e-mail, 4 send
     * flag, 5 read flag.
     */
    private EddyTableModel mdlUsuarios;

    /**
     * Creates new form ComunicadoCad
     */
    public ComunicadoCad(Acesso acesso, String[] chave_valor, String id_orgao, String login) {
        // The table name and the single key column ID_COMUNICADO go to the base class, which uses
        // chave_valor to find an existing record.
        super(acesso, "COMPRA_COMUNICADOS", new String[]{"ID_COMUNICADO"}, chave_valor);
        initComponents();
        requestFocus();
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.login = login;
        setRoot(pnlCorpo);
        // A null key means a new record, so id_comunicado stays 0 and the user query takes its
        // no-join branch.
        if (chave_valor != null) {
            id_comunicado = Util.extrairInteiro(chave_valor[0]);
        }
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            // Naming the number field after the key column ties it to the loaded record. A new
            // record leaves it unnamed until aposInserir names it.
            txtNumero.setName("ID_COMUNICADO");
            inserirValoresCampos();
        }
        txtNumero.setEditable(false);
        // This must stay after the assignments above because the user query reads acesso, login
        // and id_comunicado.
        iniciarTabelaUsuarios();
    }

    private void iniciarTabelaUsuarios() {
        tblUsuarios = new JTable();
        tblUsuarios.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollUsuarios.setViewportView(tblUsuarios);

        mdlUsuarios = new EddyTableModel();

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("ID_USUARIO");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlUsuarios.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlUsuarios.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Login");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlUsuarios.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("E-mail");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlUsuarios.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Enviar Comunicado");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlUsuarios.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Lido");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlUsuarios.addColumn(c);

        tblUsuarios.setModel(mdlUsuarios);

        // One preferred width per model column, so the array length has to stay at six for the
        // loop below.
        int[] tamanhoColunas = new int[]{1, 1, 1, 1, 1, 1};

        for (int i = 0; i < tblUsuarios.getColumnModel().getColumnCount(); i++) {
            tblUsuarios.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblUsuarios.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // View indexes 4 and 5 are still the send and read columns here only because column 0 has
        // not been removed yet. Moving these lines below the removal would shift both by one.
        tblUsuarios.getColumnModel().getColumn(4).setCellRenderer(tblUsuarios.getDefaultRenderer(Boolean.class));
        tblUsuarios.getColumnModel().getColumn(4).setCellEditor(tblUsuarios.getDefaultEditor(Boolean.class));

        tblUsuarios.getColumnModel().getColumn(5).setCellRenderer(tblUsuarios.getDefaultRenderer(Boolean.class));
        tblUsuarios.getColumnModel().getColumn(5).setCellEditor(tblUsuarios.getDefaultEditor(Boolean.class));

        // The id column leaves the view but stays in the model, so setCellData(0, ...) and
        // getCell(0) still reach it by model index 0.
        tblUsuarios.removeColumn(tblUsuarios.getColumnModel().getColumn(0));

        modeloTeclasUsuarios.instalar(tblUsuarios);
        preencherTabelaUsuarios();
    }
    /**
     * As a field initializer this runs before the constructor body, so it already exists when
     * iniciarTabelaUsuarios installs it.
     */
    private ModeloTeclas modeloTeclasUsuarios = new ModeloTeclas() {
        // Alter, cancel, insert and remove each return the current status, so those key actions
        // leave the table in whatever mode it is in.
        public StatusTabela alterar() {
            return modeloTeclasUsuarios.getStatusTabela();
        }

        public StatusTabela cancelar() {
            return modeloTeclasUsuarios.getStatusTabela();
        }

        public StatusTabela inserir() {
            return modeloTeclasUsuarios.getStatusTabela();
        }

        public StatusTabela remover() {
            return modeloTeclasUsuarios.getStatusTabela();
        }

        @Override
        public StatusTabela salvar() {
            // A checkbox still being edited would not yet be in the model. Stopping the editor
            // commits it before the table returns to navigation.
            if (tblUsuarios.getCellEditor() != null) {
                tblUsuarios.getCellEditor().stopCellEditing();
            }
            return StatusTabela.NAVEGACAO;
        }

        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Only a real change of status is passed on to the base class. Repeating the current
            // status does nothing.
            if (statusTabela != getStatusTabela()) {
                switch (statusTabela) {
                    default:
                        super.setStatusTabela(statusTabela);
                }
            }
        }
    };

    private void preencherTabelaUsuarios() {
        // For a saved record the LEFT JOIN pulls that comunicado's recipient row, so ENVIAR
        // carries the comunicado id and LIDO carries the stored flag. With id 42 and a recipient
        // row marked S, ENVIAR is 42 and LIDO is S, so both boxes come out checked. For a new
        // record, ENVIAR is the constant 0 and LIDO is 'N'. DISTINCT keeps a user with several
        // profiles in the system to a single row. Expired users and the current login are
        // excluded.
        String sql = "SELECT DISTINCT U.ID_USUARIO, U.NOME , U.LOGIN, U.EMAIL, "
                + ((id_comunicado != 0) ? "CCU.LIDO" : "'N' AS LIDO") + ",\n"
                + ((id_comunicado != 0) ? "CCU.ID_COMUNICADO" : "0") + " AS ENVIAR\n"
                + "FROM USUARIO U \n"
                + "    INNER JOIN USUARIO_SISTEMA US ON US.ID_USUARIO = U.ID_USUARIO \n"
                + "    INNER JOIN USUARIO_PERFIL UP ON UP.ID_PERFIL = US.ID_PERFIL \n"
                + ((id_comunicado != 0) ? "    LEFT JOIN COMPRA_COMUNIC_USUARIOS CCU ON CCU.ID_USUARIO = U.ID_USUARIO \n        "
                + "AND CCU.ID_COMUNICADO = " + id_comunicado + "\n" : "")
                + "WHERE UP.ID_SISTEMA = 'RCMS' \n"
                + "    AND (US.DT_EXPIRA > (select cast('Now' as date) from rdb$database) OR US.DT_EXPIRA IS NULL)"
                + "    AND U.LOGIN <> " + Util.quotarStr(login) + "\n"
                + "ORDER BY U.NOME";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        EddyTableModel.Row r;
        // Rows are appended and the model is never cleared, so this runs once, from
        // iniciarTabelaUsuarios.
        while (qry.next()) {
            r = mdlUsuarios.addRow();
            r.setCellData(0, qry.getInt("ID_USUARIO"));
            r.setCellData(1, qry.getString("NOME"));
            r.setCellData(2, qry.getString("LOGIN"));
            r.setCellData(3, qry.getString("EMAIL"));
            // Any nonzero ENVIAR, meaning a matching recipient row, checks the send box.
            r.setCellData(4, (qry.getInt("ENVIAR") != 0));
            // The read box is checked only when the trimmed value is exactly S. Any other value
            // leaves it unchecked.
            r.setCellData(5, Util.extrairStr(qry.getString("LIDO")).trim().equals("S") ? true : false);
            // The send cell is the only one made editable per row, so the read flag shown comes
            // from the database.
            r.getCell(4).setEditable(true);
        }
        mdlUsuarios.fireTableDataChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called after a successful save and new. It unbinds the number field and clears the key, so
     * the next aplicar inserts instead of altering. It resets id_comunicado so a fresh generator
     * value is drawn.
     */
    private void novoRegistro() {
        Util.limparCampos(pnlCorpo);
        txtNumero.setName("");
        setChaveValor(null);
        id_comunicado = 0;
        // Read flags are cleared because a new comunicado has not been read by anyone. Send checks
        // are kept, so the same recipients start out selected.
        for (int i = 0; i < mdlUsuarios.getRowCount(); i++) {
            mdlUsuarios.getRow(i).setCellData(5, false);
        }
        mdlUsuarios.fireTableDataChanged();
    }

    /**
     * Extra column values for the insert of the main record. Calling getIdComunicado here draws
     * the id that aposInserir and salvarUsuarios reuse afterwards.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[3];
        campos[0] = new CampoValor(String.valueOf(getIdComunicado()), "ID_COMUNICADO");
        campos[1] = new CampoValor(id_orgao, "ID_ORGAO");
        // Resolves the current login to its user id. If no user matches, the value is an empty
        // string.
        campos[2] = new CampoValor(getIdUsuario(login), "ID_USUARIO");
        return campos;
    }

    /**
     * Lazy id. The generator is called only while the id is 0, so all later calls for the same
     * record return the same number.
     */
    private int getIdComunicado() {
        if (id_comunicado == 0) {
            id_comunicado = Acesso.generatorFirebird(acesso.getConexao(), "GEN_COMPRA_COMUNICADOS");
        }
        return id_comunicado;
    }

    /**
     * Looks up a user id by login and returns the first match, or an empty string when none
     * exists.
     */
    private String getIdUsuario(String login_usuario) {
        String sql = "SELECT ID_USUARIO \n"
                + "FROM USUARIO \n"
                + "WHERE LOGIN = " + Util.quotarStr(login_usuario);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString("ID_USUARIO");
        }
        return "";
    }

    /**
     * Validation only; nothing is written here. The checks run in order (title, e-mail, message,
     * at least one recipient), and only the first failing one shows an alert.
     */
    protected boolean salvar() {
        boolean out = true;
        if (txtTitulo.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar o título do comunicado");
            out = false;
        } else if (txtEmail.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar e-mail que receberá a confirmação de leitura");
            out = false;
        } else if (txtAreaMensagem.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar a mensagem do comunicado");
            out = false;
        } else if (nenhumUsuarioSelecionado()) {
            Util.mensagemAlerta("É necessário selecionar ao menos um usuário para receber o comunicado");
            out = false;
        }
        return out;
    }

    /**
     * Binds the number field to ID_COMUNICADO once the record exists, and keeps its key, so a save
     * repeated after a failure in salvarUsuarios alters the record instead of inserting it again.
     * The recipient rows are written after the main record, using the id kept by getIdComunicado.
     */
    protected void aposInserir() {
        txtNumero.setName("ID_COMUNICADO");
        txtNumero.setText(String.valueOf(getIdComunicado()));
        setChaveValor(new String[]{txtNumero.getText()});
        salvarUsuarios();
    }

    /**
     * An edit goes through the same rebinding and the same full rewrite of recipients as an
     * insert.
     */
    protected void aposAlterar() {
        aposInserir();
    }

    /**
     * Reads the send flag of each row as a Boolean, which holds because every write to column 4
     * stores a boolean. An empty table counts as no selection, which blocks the save.
     */
    private boolean nenhumUsuarioSelecionado() {
        for (int i = 0; i < mdlUsuarios.getRowCount(); i++) {
            if ((Boolean) mdlUsuarios.getRow(i).getCell(4).getData()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the recipient set rather than merging it. All rows for this comunicado and órgão
     * are deleted, then one row is inserted for each checked user. Unchecking a user therefore
     * removes that user.
     */
    private void salvarUsuarios() {
        id_comunicado = getIdComunicado();
        String sql = "DELETE FROM COMPRA_COMUNIC_USUARIOS \n"
                + "WHERE ID_COMUNICADO = " + id_comunicado + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        acesso.executarUpdate(acesso.getConexao(), sql);
        boolean sucesso = true;
        for (int i = 0; i < mdlUsuarios.getRowCount(); i++) {
            if ((Boolean) mdlUsuarios.getRow(i).getCell(4).getData()) {
                // The id comes from hidden model column 0, read back through its text form.
                int id_usuario = Util.extrairInteiro(mdlUsuarios.getRow(i).getCell(0).getData().toString());
                // The read flag is carried from the table, so a rewrite keeps the read state of
                // users who already read the comunicado.
                boolean lido = (Boolean) mdlUsuarios.getRow(i).getCell(5).getData();
                sql = "INSERT INTO COMPRA_COMUNIC_USUARIOS("
                        + "ID_COMUNICADO, "
                        + "ID_USUARIO, "
                        + "LIDO, "
                        + "ID_ORGAO"
                        + ")"
                        + "VALUES("
                        + id_comunicado + ","
                        + id_usuario + ","
                        + Util.quotarStr(lido ? "S" : "N") + ", "
                        + Util.quotarStr(id_orgao) + ")";
                try {
                    // An insert counts as failed when it does not report exactly one row or when
                    // it throws. In both cases the remaining users are skipped and the work is
                    // rolled back below.
                    if (acesso.executarUpdate(acesso.getConexao(), sql) != 1) {
                        Util.mensagemErro("Erro ao salvar usuários do comunicado");
                        sucesso = false;
                        break;
                    }
                } catch (Exception ex) {
                    Util.mensagemErro("Erro ao salvar usuários do comunicado");
                    ex.printStackTrace();
                    sucesso = false;
                    break;
                }
            }
        }
        // The commit or rollback is issued on the same connection used for the delete and the
        // inserts above. An error here is reported, and usuariosSalvos keeps the form open.
        try {
            if (sucesso) {
                acesso.getConexao().commit();
            } else {
                acesso.getConexao().rollback();
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao efetivar registros");
            ex.printStackTrace();
            sucesso = false;
        }
        // The button handlers read this after aplicar to decide whether to close the form or clear
        // it.
        usuariosSalvos = sucesso;
    }

    /**
     * Sets every row's Enviar box to the check box state.
     */
    private void selecionaUsuarios() {
        for (int i = 0; i < mdlUsuarios.getRowCount(); i++) {
            // Overwrites every individual choice in the send column with the state of the check
            // box.
            mdlUsuarios.getRow(i).setCellData(4, chkSelecionarTodos.isSelected());
        }
        mdlUsuarios.fireTableDataChanged();
    }

    @Override
    public void fechar() {
        // The caller's callback runs before the base closes the form. This happens on cancel as
        // well as after a successful save.
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content
     * of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        pnlCorpo = new JPanel();
        jPanel1 = new JPanel();
        txtNumero = new EddyFormattedTextField();
        lblNumero = new JLabel();
        lblTitulo = new JLabel();
        lblMensage = new JLabel();
        lblEmail = new JLabel();
        txtTitulo = new JTextField();
        txtEmail = new JTextField();
        jScrollPane1 = new JScrollPane();
        txtAreaMensagem = new JTextArea();
        scrollUsuarios = new JScrollPane();
        lblUsuarios = new JLabel();
        chkSelecionarTodos = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jPanel1.setBackground(new Color(255, 255, 255));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 118, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 16, Short.MAX_VALUE)
        );

        // The number field starts unbound. The constructor or aposInserir names it ID_COMUNICADO
        // once a record exists.
        txtNumero.setName("");

        lblNumero.setText("Número:");

        lblTitulo.setText("Título:");

        lblMensage.setText("Mensagem:");

        lblEmail.setText("E-mail:");

        // The names TITULO, E_MAIL and MENSAGEM match columns of COMPRA_COMUNICADOS, by the same
        // naming that binds the number field.
        txtTitulo.setName("TITULO");

        txtEmail.setName("E_MAIL");

        txtAreaMensagem.setColumns(20);
        txtAreaMensagem.setRows(5);
        txtAreaMensagem.setName("MENSAGEM");
        jScrollPane1.setViewportView(txtAreaMensagem);

        scrollUsuarios.setBackground(new Color(255, 255, 255));

        lblUsuarios.setText("Usuários:");

        chkSelecionarTodos.setBackground(new Color(255, 255, 255));
        chkSelecionarTodos.setText("Selecionar todos");
        chkSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSelecionarTodosActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblNumero)
                            .add(lblTitulo)
                            .add(lblEmail))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtTitulo)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(txtEmail)))
                    .add(scrollUsuarios)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblMensage)
                            .add(lblUsuarios))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 370, Short.MAX_VALUE)
                        .add(chkSelecionarTodos)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblNumero))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblTitulo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblEmail))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblMensage)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblUsuarios)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollUsuarios, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(chkSelecionarTodos))
                .add(33, 33, 33))
        );

        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 51, 153));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator5, GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnIncluir)
                    .add(btnSalvar)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>                        

    private void formFocusGained(FocusEvent evt) {                                 
    }                                

    private void btnIncluirActionPerformed(ActionEvent evt) {                                           
        // Short-circuit order matters. aplicar runs only after validation passes, and
        // usuariosSalvos is read only after aplicar. On success the form stays open for a new
        // record.
        if (salvar() && aplicar() && usuariosSalvos) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }

    }                                          

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        fechar();
    }                                           

    private void btnSalvarActionPerformed(ActionEvent evt) {                                          
        // Same sequence as save and new, but success closes the form, which also fires the
        // callback.
        if (salvar() && aplicar() && usuariosSalvos) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }                                         

    private void chkSelecionarTodosActionPerformed(ActionEvent evt) {                                                   
        selecionaUsuarios();
    }                                                  


    // Variables declaration - do not modify                     
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkSelecionarTodos;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JLabel lblEmail;
    private JLabel lblMensage;
    private JLabel lblNumero;
    private JLabel lblTitulo;
    private JLabel lblUsuarios;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane scrollUsuarios;
    private JTextArea txtAreaMensagem;
    private JTextField txtEmail;
    private EddyFormattedTextField txtNumero;
    private JTextField txtTitulo;
    // End of variables declaration                   
}
