/*
 * Swing panel for editing the phase IV data of one RCMS record. The upper Processo area holds a
 * type combo, an object combo that depends on it, a description and three deadlines; the lower
 * Prestação de Contas area is a tabbed pane holding eight models from comum.licitacao. The
 * constructor builds the widgets, then iniciarCadastro fills the type combo, loads the saved
 * Processo values from the RCMS table and creates each tab model with a key of id_rcms,
 * id_modalidade, id_exercicio and id_orgao. Picking a type refills the object combo and tells the
 * lote/item model whether the process is engineering. salvarDadosFaseIV checks the Processo
 * fields, updates the RCMS row and then has each tab save in turn; setId_rcms rebuilds all of this
 * for another record.
 */
package comum.rcms;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.licitacao.AmostraCad;
import comum.licitacao.AutorizacaoCad;
import comum.licitacao.ContratacaoDiretaCad;
import comum.licitacao.DeclaracaoRecursoCad;
import comum.licitacao.LoteItemCad;
import comum.licitacao.LrfCad;
import comum.licitacao.ParecerTecnicoCad;
import comum.licitacao.RatificacaoCad;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

/**
 * Keeps the key of one RCMS row and the eight tab models built from it; this class's own reads and
 * writes go through acesso.getQuery and acesso.executarSQL.
 */
public class RcmsDadosFaseIV extends javax.swing.JPanel {

    /**
     * Handed to every tab model's constructor; LoteItemCad also receives the connection returned
     * by its getConexao().
     */
    private final Acesso acesso;
    /**
     * With id_rcms, this and id_orgao select the row that carregarDadosProcesso reads and
     * salvarDadosProcesso updates. In this class's SQL, id_orgao is always wrapped with
     * Util.quotarStr, while the two numbers go in as they are.
     */
    private final int id_exercicio;
    private final String id_orgao;
    /**
     * Not used in the RCMS WHERE clauses; it only reaches the tab models, as the second element of
     * their key.
     */
    private final int id_modalidade;

    private String id_processo;
    /**
     * Concatenated straight into both SQL statements, so a null id becomes the text "null" there
     * as well as in the tab key. Changing it through setId_rcms rebuilds the whole panel.
     */
    private Integer id_rcms;

    // Modelos das Abas
    private LoteItemCad loteItemCad;
    /**
     * These models and loteItemCad above are replaced each time iniciarCadastro runs. loteItemCad
     * is also read by the type-combo handler and by selecionaClassificacaoDespesa, and it is null
     * only until the constructor's first iniciarCadastro creates it.
     */
    private DeclaracaoRecursoCad declaracaoRecursoCad;
    private LrfCad lrfCad;
    private ParecerTecnicoCad parecerTecnicoCad;
    private AmostraCad amostraCad;
    private AutorizacaoCad autorizacaoCad;
    private RatificacaoCad ratificacaoCad;
    private ContratacaoDiretaCad contratacaoDiretaCad;

    /**
     * initComponents must come first because iniciarCadastro fills and reads the combos and tab
     * panels it creates. The combo listener is already attached by then, so loading in
     * iniciarCadastro fires it while loteItemCad is still null.
     */
    public RcmsDadosFaseIV(Acesso acesso, Integer id_rcms, int id_exercicio, String id_orgao, int id_modalidade, String id_processo) {

        this.acesso = acesso;
        this.id_rcms = id_rcms;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.id_modalidade = id_modalidade;
        this.id_processo = id_processo;

        initComponents();
        iniciarCadastro();
    }

    /**
     * Popula o combo de Tipo de Objetos
     */
    private void preencherComboTipoObjeto() {
        // After removeAllItems, the first addItem on the empty default model also selects that
        // item. This leaves "Compras e Serviço" selected and fires cbTipoObjetoActionPerformed,
        // which fills the object combo for that type.
        this.cbTipoObjeto.removeAllItems();
        // Each Valor pairs a shown alias with the code saved in RCMS.TIPO_OBJETO. The alias text
        // is also the key preencherObjetoLicitacao switches on, so renaming an alias here needs
        // the matching case label changed too.
        Valor v = new Valor();
        v.setAlias("Compras e Serviço");
        v.setValor("0");
        cbTipoObjeto.addItem(v);
        v = new Valor();
        v.setAlias("Compras e Serviço de TI");
        v.setValor("1");
        cbTipoObjeto.addItem(v);
        // Insertion order fixes the indexes: 0, 1 and 2 carry codes "0", "1" and "2". Code
        // elsewhere treats index 2 as engineering.
        v = new Valor();
        v.setAlias("Obras e Serviços de Engenharia");
        v.setValor("2");
        cbTipoObjeto.addItem(v);
    }

    /**
     * Popula o Combo de Objeto da Licitação, de acordo com o que foi escolhido
     * no combo "Tipo Objeto" (cbTipoObjeto)
     */
    private void preencherObjetoLicitacao(String tipo) {

        // Clearing first stops options from an earlier type from piling up. An alias that matches
        // no case leaves the combo empty. Whatever list is built, the method ends with nothing
        // selected, so formularioValido blocks saving until an object is picked, unless
        // carregarDadosProcesso selects a saved one right after.
        cbObjetoLicitacao.removeAllItems();

        // Switches on the alias of the chosen type. The handler passes only aliases of the three
        // items built in preencherComboTipoObjeto, so the selected index is never -1 here.
        // Example: "Compras e Serviço de TI" yields two options, codes 22 and 18, in that order.
        switch (tipo) {
            // Twenty-one options. Their display order is the order added, not code order: for
            // example 13, 14, 16 and 17 come before 10 and 11. The code, not the position, is what
            // salvarDadosProcesso writes and carregarDadosProcesso matches back.
            case "Compras e Serviço":
                Valor valor = new Valor();
                valor.setAlias("Equipamentos e material permanente");
                valor.setValor("1");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Material de expediente");
                valor.setValor("2");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Gêneros alimentícios");
                valor.setValor("3");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Combustíveis e lubrificantes");
                valor.setValor("4");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Material hospitalar, ambulatorial ou odontológico");
                valor.setValor("5");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Medicamentos");
                valor.setValor("6");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Passagens aéreas e outras despesas de locomoção");
                valor.setValor("7");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Serviços de consultoria");
                valor.setValor("8");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Concessão de serviço público");
                valor.setValor("13");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Permissão");
                valor.setValor("14");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Outros materiais de consumo");
                valor.setValor("16");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Outras prestações de serviço");
                valor.setValor("17");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Locação de imóveis");
                valor.setValor("10");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Locação de mão de obra");
                valor.setValor("11");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Coleta de lixo");
                valor.setValor("19");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Operações de crédito(exceto ARO)");
                valor.setValor("12");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Limpeza Urbana/Varrição");
                valor.setValor("23");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Material Escolar");
                valor.setValor("24");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Transporte Escolar");
                valor.setValor("25");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Uniforme Escolar");
                valor.setValor("26");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Publicidade/Propaganda");
                valor.setValor("27");
                cbObjetoLicitacao.addItem(valor);

                break;
            case "Compras e Serviço de TI":
                valor = new Valor();
                valor.setAlias("Compras de TI");
                valor.setValor("22");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Serviços de TI");
                valor.setValor("18");
                cbObjetoLicitacao.addItem(valor);

                break;
            case "Obras e Serviços de Engenharia":
                valor = new Valor();
                valor.setAlias("Obras e Serviços de Engenharia");
                valor.setValor("9");
                cbObjetoLicitacao.addItem(valor);

                valor = new Valor();
                valor.setAlias("Implantação de aterro sanitário");
                valor.setValor("20");
                cbObjetoLicitacao.addItem(valor);

                break;
        }

        // Deixa sem seleção
        cbObjetoLicitacao.setSelectedIndex(-1);
    }

    /**
     * Runs from the constructor and again on each setId_rcms. The type combo is filled before
     * carregarDadosProcesso so that a saved type can be selected, and the saved type is known
     * before the lote/item model gets its engineering flag. The final setEnabledAt(6, false) greys
     * out Ratificação, the seventh tab added in initComponents (Lote / Item is 0), though
     * salvarDadosFaseIV still calls its model's save.
     */
    private void iniciarCadastro() {

        // Popula o combo "Tipo Objetos"
        preencherComboTipoObjeto();
        // Carrega os dados do processo já salvos nesta RCMS
        carregarDadosProcesso();

        // The tab models receive this key, in this order: id_rcms, id_modalidade, id_exercicio,
        // and id_orgao quoted for their SQL. A null id_rcms becomes the text "null".
        String[] chavePrimaria = new String[4];
        chavePrimaria[0] = String.valueOf(id_rcms);
        chavePrimaria[1] = String.valueOf(id_modalidade);
        chavePrimaria[2] = String.valueOf(id_exercicio);
        chavePrimaria[3] = Util.quotarStr(id_orgao);
        // Amostra and Contratação Direta bind the órgão as a parameter, so theirs is bare.
        String[] chaveParametros = chavePrimaria.clone();
        chaveParametros[3] = id_orgao;

        // Inicia as abas da parte "Prestação de Contas"
        for (JPanel aba : new JPanel[]{AbaLoteItem, AbaDeclaracao, AbaLRF, AbaParecerTecnico, AbaAmostra, AbaAutorizacao, AbaRatificacao, AbaContratacaoDireta}) {
            // Clearing the tab panels first means a rebuild from setId_rcms leaves each tab with
            // only the new model, rather than keeping the old one as an extra child of the
            // BorderLayout panel.
            aba.removeAll();
        }
        // Unlike the other seven models, this one also receives the connection from acesso.
        loteItemCad = new LoteItemCad(acesso, acesso.getConexao(), chavePrimaria);
        AbaLoteItem.add(loteItemCad, BorderLayout.CENTER);
        // Dizendo se o item é de engenharia ou não
        loteItemCad.setIsEngenhariaRcms(cbTipoObjeto.getSelectedIndex() == 2);

        declaracaoRecursoCad = new DeclaracaoRecursoCad(acesso, chavePrimaria);
        AbaDeclaracao.add(declaracaoRecursoCad, BorderLayout.CENTER);

        lrfCad = new LrfCad(acesso, chavePrimaria);
        AbaLRF.add(lrfCad, BorderLayout.CENTER);

        parecerTecnicoCad = new ParecerTecnicoCad(acesso, chavePrimaria);
        AbaParecerTecnico.add(parecerTecnicoCad, BorderLayout.CENTER);

        amostraCad = new AmostraCad(acesso, chaveParametros);
        AbaAmostra.add(amostraCad, BorderLayout.CENTER);

        autorizacaoCad = new AutorizacaoCad(acesso, chavePrimaria);
        AbaAutorizacao.add(autorizacaoCad, BorderLayout.CENTER);

        ratificacaoCad = new RatificacaoCad(acesso, chavePrimaria);
        AbaRatificacao.add(ratificacaoCad, BorderLayout.CENTER);

        contratacaoDiretaCad = new ContratacaoDiretaCad(acesso, chaveParametros);
        AbaContratacaoDireta.add(contratacaoDiretaCad, BorderLayout.CENTER);
        // On a rebuild the tabs are already showing, so after swapping their children the
        // container must lay out and paint again for the new models to appear.
        abasPrestacaoContas.revalidate();
        abasPrestacaoContas.repaint();

        // Melhorando a rolagem dos paineis
        scrollDadosFaseIV.getVerticalScrollBar().setUnitIncrement(17);
        // A plain JPanel view supplies no scroll increment of its own, so the bar's unit increment
        // is used. Both panes now move 17 pixels per arrow click.
        scrollPrestacaoDeContas.getVerticalScrollBar().setUnitIncrement(17);

        // Desabilitando aba de Ratificação
        abasPrestacaoContas.setEnabledAt(6, false);
    }

    /**
     * Checks only the Processo part; tab data is not checked here. It must pass before
     * salvarDadosProcesso runs, because that method casts both selected items to Valor and pastes
     * the deadline texts into SQL.
     */
    private boolean formularioValido() {

        //<editor-fold defaultstate="collapsed" desc="Processo">
        if (cbTipoObjeto.getSelectedItem() == null) {
            // Returns at the first failing field, so the user sees one alert at a time, in the
            // order type, object, text, deadlines.
            Util.mensagemAlerta("O tipo de objeto deve ser informado!");
            return false;
        }
        if (cbObjetoLicitacao.getSelectedItem() == null) {
            Util.mensagemAlerta("O objeto da licitação deve ser informado!");
            return false;
        }
        // Because of trim(), text made only of whitespace counts as empty. The same trimmed text
        // is what salvarDadosProcesso saves.
        if (txtObjeto.getText().trim().isEmpty()) {
            Util.mensagemAlerta("O Objeto deve ser preenchido");
            return false;
        }
        // The three deadlines go into the UPDATE unquoted. An empty one would leave nothing after
        // its equals sign, so all three are required together.
        if (txtEntrega.getText().trim().isEmpty() || txtPagamento.getText().trim().isEmpty() || txtValidade.getText().trim().isEmpty()) {
            Util.mensagemAlerta("O preenchimento dos prazos é obrigatório!");
            return false;
        }
        //</editor-fold>

        return true;
    }

    /**
     * The && chain short-circuits: each step runs only after every earlier one returned true, and
     * the first false ends it. Nothing here undoes steps that already ran. For example, a false
     * from amostraCad leaves the RCMS update and the four earlier tabs' saves in place, and the
     * later tabs are never asked to save.
     */
    public boolean salvarDadosFaseIV() {
        return formularioValido() && salvarDadosProcesso() && loteItemCad.salvarLoteItemRCMS()
                && declaracaoRecursoCad.salvarDeclaracaoRCMS() && lrfCad.salvarLrfRCMS()
                && parecerTecnicoCad.salvarParecerRCMS() && amostraCad.salvarAmostraRCMS()
                && autorizacaoCad.salvarAutorizacaoRCMS() && ratificacaoCad.salvarRatificacaoRCMS()
                && contratacaoDiretaCad.salvarContratacaoDiretaRCMS();
    }

    /**
     * Builds one UPDATE for the row keyed by id_rcms, id_exercicio and id_orgao. Example: type
     * code 2, object code 9 and deadlines 30, 15 and 60 give TIPO_OBJETO = 2, OBJETO_LICITACAO =
     * 9, PRAZO_ENTREGA = 30, PRAZO_PAGAMENTO = 15, VALIDADE = 60. Only OBJETO and the órgão are
     * quoted.
     */
    private boolean salvarDadosProcesso() {

        StringBuilder sql = new StringBuilder();
        // The casts need a selected item in each combo, which formularioValido ensures when this
        // runs through salvarDadosFaseIV.
        sql.append("UPDATE RCMS SET \n").append("TIPO_OBJETO = ").append(((Valor) cbTipoObjeto.getSelectedItem()).getValor()).append(", \n")
                .append("OBJETO_LICITACAO = ").append(((Valor) cbObjetoLicitacao.getSelectedItem()).getValor()).append(", \n")
                .append("OBJETO = ").append(Util.quotarStr(txtObjeto.getText().trim())).append(", \n")
                .append("PRAZO_ENTREGA = ").append(txtEntrega.getText().trim()).append(", \n")
                .append("PRAZO_PAGAMENTO = ").append(txtPagamento.getText().trim()).append(", \n")
                .append("VALIDADE = ").append(txtValidade.getText().trim()).append("\n")
                .append("WHERE ID_RCMS = ").append(id_rcms)
                .append("    AND ID_EXERCICIO = ").append(id_exercicio)
                .append("    AND ID_ORGAO = ").append(Util.quotarStr(id_orgao));

        // A false from executarSQL shows the error and ends salvarDadosFaseIV before any tab
        // saves.
        if (!acesso.executarSQL(sql.toString())) {
            Util.mensagemErro("Erro ao salvar dados do Processo(Fase IV)");
            return false;
        }

        return true;
    }

    /**
     * Reads the row that salvarDadosProcesso updates, using the same three key values. With no
     * row, rs.next() is false: the type combo keeps the first item that preencherComboTipoObjeto
     * selected, and the text fields keep their current content, which on a setId_rcms rebuild is
     * the previous record's.
     */
    private void carregarDadosProcesso() {

        String sql = "SELECT TIPO_OBJETO, OBJETO_LICITACAO, OBJETO, PRAZO_ENTREGA, \n"
                + "PRAZO_PAGAMENTO, VALIDADE \n"
                + "FROM RCMS \n"
                + "WHERE ID_RCMS = " + id_rcms + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "    AND ID_EXERCICIO = " + id_exercicio;

        ResultSet rs = acesso.getQuery(sql);
        try {
            if (rs.next()) {

                //Carregando combo do tipo de objeto.
                //Como o combo trabalha com valor inteiro, a referência do valor é feita 
                //com esta classe
                Valor v = new Valor();
                // getInt returns 0 for SQL NULL, so an unsaved type first selects the code-0 item,
                // and the getString check below clears it. JComboBox selects the model item equal
                // to v and leaves the selection unchanged when none is equal.
                v.setValor(rs.getInt("TIPO_OBJETO"));
                // Selecting a type fires cbTipoObjetoActionPerformed, which refills and clears the
                // object combo. That is why the object value is set only after this line.
                cbTipoObjeto.setSelectedItem(v);

                // Se não tiver cadastrado seleciona nada
                if (rs.getString("TIPO_OBJETO") == null) {
                    cbTipoObjeto.setSelectedIndex(-1);
                }

                // The same getInt rule applies: a NULL object code becomes 0. No list in
                // preencherObjetoLicitacao has code 0, so no object is picked.
                v = new Valor();
                v.setValor(rs.getInt("OBJETO_LICITACAO"));
                cbObjetoLicitacao.setSelectedItem(v);

                this.txtObjeto.setText(rs.getString("OBJETO"));
                this.txtEntrega.setText(rs.getString("PRAZO_ENTREGA"));
                this.txtPagamento.setText(rs.getString("PRAZO_PAGAMENTO"));
                this.txtValidade.setText(rs.getString("VALIDADE"));
            }
        } catch (Exception ex) {
            // Any failure while reading is reported and printed. iniciarCadastro then goes on to
            // build the tabs with whatever values were already set.
            Util.mensagemErro("Erro ao buscar dados cadastrados");
            ex.printStackTrace();
        }
    }

    /**
     * Repassa a classificação de despesa selecionada à aba de Lote / Item
     */
    public void selecionaClassificacaoDespesa(String id_despesa) {

        // The constructor always creates loteItemCad, so this call never sees null. After
        // setId_rcms it reaches the rebuilt model.
        this.loteItemCad.selecionaClassificacaoDespesa(id_despesa);
    }

    public String getId_processo() {
        return id_processo;
    }

    public void setId_processo(String id_processo) {
        this.id_processo = id_processo;
    }

    public Integer getId_rcms() {
        return id_rcms;
    }

    /**
     * Besides storing the id, this reruns iniciarCadastro. The type combo is refilled, the new row
     * is loaded, and all eight tab models are discarded and rebuilt with the new key, so edits not
     * saved in the old tabs are dropped.
     */
    public void setId_rcms(Integer id_rcms) {
        this.id_rcms = id_rcms;
        iniciarCadastro();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollDadosFaseIV = new JScrollPane();
        pnlDadosFaseIV = new JPanel();
        pnlProcesso = new JPanel();
        lblTipoObjeto = new JLabel();
        cbTipoObjeto = new JComboBox<>();
        lblObjetoLicitacao = new JLabel();
        cbObjetoLicitacao = new JComboBox<>();
        lblObjeto = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObjeto = new JTextArea();
        pnlPrazos = new JPanel();
        lblEntrega = new JLabel();
        lblPagamento = new JLabel();
        lblValidade = new JLabel();
        txtEntrega = new EddyFormattedTextField();
        txtPagamento = new EddyFormattedTextField();
        txtValidade = new EddyFormattedTextField();
        pnlPrestacaoDeContas = new JPanel();
        scrollPrestacaoDeContas = new JScrollPane();
        pnlScrollPrestacaoContas = new JPanel();
        abasPrestacaoContas = new JTabbedPane();
        AbaLoteItem = new JPanel();
        AbaDeclaracao = new JPanel();
        AbaLRF = new JPanel();
        AbaParecerTecnico = new JPanel();
        AbaAmostra = new JPanel();
        AbaAutorizacao = new JPanel();
        AbaRatificacao = new JPanel();
        AbaContratacaoDireta = new JPanel();

        // The outer panel is made non-opaque right after, so this white background is not painted;
        // the inner panels paint their own white.
        setBackground(new Color(255, 255, 255));
        setOpaque(false);

        pnlDadosFaseIV.setBackground(new Color(255, 255, 255));

        pnlProcesso.setBackground(new Color(255, 255, 255));
        // Font style 1 is Font.BOLD, so both section titles, Processo and Prestação de Contas, are
        // bold 12-point Dialog.
        pnlProcesso.setBorder(BorderFactory.createTitledBorder(null, "Processo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 12)));

        lblTipoObjeto.setText("Tipo de Objeto:");

        // Attached before any item exists, so the items added by preencherComboTipoObjeto and the
        // selections made by carregarDadosProcesso reach the handler as well as user choices.
        cbTipoObjeto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTipoObjetoActionPerformed(evt);
            }
        });

        lblObjetoLicitacao.setText("Ojeto da Licitação:");

        lblObjeto.setText("Objeto:");

        // The columns and rows only shape the preferred size; the layout below fixes the scroll
        // pane's height at 101 pixels.
        txtObjeto.setColumns(20);
        txtObjeto.setRows(5);
        jScrollPane1.setViewportView(txtObjeto);

        pnlPrazos.setBackground(new Color(255, 255, 255));
        pnlPrazos.setBorder(BorderFactory.createTitledBorder("Prazos"));

        lblEntrega.setText("Entrega(dias):");

        lblPagamento.setText("Pagamento(dias):");

        lblValidade.setText("Validade(dias):");

        // The three deadline fields all use this same mask. Their text still goes into the UPDATE
        // unquoted, and only formularioValido checks it.
        txtEntrega.setMask("#####");

        txtPagamento.setMask("#####");

        txtValidade.setMask("#####");

        GroupLayout pnlPrazosLayout = new GroupLayout(pnlPrazos);
        pnlPrazos.setLayout(pnlPrazosLayout);
        // The labels share one right-aligned column and the fields a left-aligned one. The fields'
        // group is not resizable, so the three stretch to one width, with txtEntrega preferring 75
        // pixels; the trailing gap takes any extra width.
        pnlPrazosLayout.setHorizontalGroup(
            pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrazosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblValidade)
                    .addComponent(lblPagamento)
                    .addComponent(lblEntrega))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtEntrega, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                    .addComponent(txtPagamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtValidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Stacks entrega, pagamento and validade in that order, each label sharing a baseline with
        // its field.
        pnlPrazosLayout.setVerticalGroup(
            pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlPrazosLayout.createSequentialGroup()
                .addGroup(pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEntrega)
                    .addComponent(txtEntrega, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPagamento)
                    .addComponent(txtPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlPrazosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblValidade)
                    .addComponent(txtValidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        GroupLayout pnlProcessoLayout = new GroupLayout(pnlProcesso);
        pnlProcesso.setLayout(pnlProcessoLayout);
        // The Objeto scroll pane grows with the panel from 856 pixels. The combos keep fixed
        // widths of 224 and 439 pixels, and the gap that can grow without limit stops them and the
        // Prazos box from stretching.
        pnlProcessoLayout.setHorizontalGroup(
            pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlProcessoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblObjeto)
                    .addComponent(lblTipoObjeto)
                    .addComponent(lblObjetoLicitacao))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 856, Short.MAX_VALUE)
                    .addGroup(pnlProcessoLayout.createSequentialGroup()
                        .addGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pnlPrazos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbTipoObjeto, GroupLayout.PREFERRED_SIZE, 224, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbObjetoLicitacao, GroupLayout.PREFERRED_SIZE, 439, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Top to bottom: type, object, Objeto text and Prazos. The bottom container gap absorbs
        // extra height, so the rows keep their preferred sizes.
        pnlProcessoLayout.setVerticalGroup(
            pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlProcessoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTipoObjeto)
                    .addComponent(cbTipoObjeto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblObjetoLicitacao)
                    .addComponent(cbObjetoLicitacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlProcessoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblObjeto)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlPrazos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlPrestacaoDeContas.setBackground(new Color(255, 255, 255));
        pnlPrestacaoDeContas.setBorder(BorderFactory.createTitledBorder(null, "Prestação de Contas", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 12)));

        scrollPrestacaoDeContas.setBackground(new Color(255, 255, 255));

        pnlScrollPrestacaoContas.setBackground(new Color(255, 255, 255));

        abasPrestacaoContas.setBackground(new Color(255, 255, 255));

        // Each tab panel uses BorderLayout because iniciarCadastro adds its model at CENTER, where
        // it fills the whole tab.
        AbaLoteItem.setBackground(new Color(255, 255, 255));
        AbaLoteItem.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("Lote / Item", AbaLoteItem);

        AbaDeclaracao.setBackground(new Color(255, 255, 255));
        AbaDeclaracao.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("Declaração de Existência de Recursos", AbaDeclaracao);

        AbaLRF.setBackground(new Color(255, 255, 255));
        AbaLRF.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("LRF", AbaLRF);

        AbaParecerTecnico.setBackground(new Color(255, 255, 255));
        AbaParecerTecnico.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("Parecer técnico-jurídico / Audiência", AbaParecerTecnico);

        AbaAmostra.setBackground(new Color(255, 255, 255));
        AbaAmostra.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("Amostra", AbaAmostra);

        AbaAutorizacao.setBackground(new Color(255, 255, 255));
        AbaAutorizacao.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("Autorização", AbaAutorizacao);

        AbaRatificacao.setBackground(new Color(255, 255, 255));
        AbaRatificacao.setLayout(new BorderLayout());
        // This seventh addTab makes Ratificação index 6, the index iniciarCadastro disables.
        // Adding, removing or reordering tabs before it would disable a different tab.
        abasPrestacaoContas.addTab("Ratificação", AbaRatificacao);

        AbaContratacaoDireta.setBackground(new Color(255, 255, 255));
        AbaContratacaoDireta.setLayout(new BorderLayout());
        abasPrestacaoContas.addTab("Contratação Direta", AbaContratacaoDireta);

        GroupLayout pnlScrollPrestacaoContasLayout = new GroupLayout(pnlScrollPrestacaoContas);
        pnlScrollPrestacaoContas.setLayout(pnlScrollPrestacaoContasLayout);
        pnlScrollPrestacaoContasLayout.setHorizontalGroup(
            pnlScrollPrestacaoContasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(abasPrestacaoContas)
        );
        pnlScrollPrestacaoContasLayout.setVerticalGroup(
            pnlScrollPrestacaoContasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(abasPrestacaoContas)
        );

        // The tabbed pane has its own scroll pane inside the outer one, so tall tab content
        // scrolls inside the Prestação de Contas box.
        scrollPrestacaoDeContas.setViewportView(pnlScrollPrestacaoContas);

        GroupLayout pnlPrestacaoDeContasLayout = new GroupLayout(pnlPrestacaoDeContas);
        pnlPrestacaoDeContas.setLayout(pnlPrestacaoDeContasLayout);
        pnlPrestacaoDeContasLayout.setHorizontalGroup(
            pnlPrestacaoDeContasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPrestacaoDeContas, GroupLayout.DEFAULT_SIZE, 1019, Short.MAX_VALUE)
        );
        pnlPrestacaoDeContasLayout.setVerticalGroup(
            pnlPrestacaoDeContasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPrestacaoDeContas, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
        );

        GroupLayout pnlDadosFaseIVLayout = new GroupLayout(pnlDadosFaseIV);
        pnlDadosFaseIV.setLayout(pnlDadosFaseIVLayout);
        pnlDadosFaseIVLayout.setHorizontalGroup(
            pnlDadosFaseIVLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDadosFaseIVLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlDadosFaseIVLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlProcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlPrestacaoDeContas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Processo keeps its preferred height, while Prestação de Contas takes the rest, starting
        // from the 475-pixel preferred height of its scroll pane.
        pnlDadosFaseIVLayout.setVerticalGroup(
            pnlDadosFaseIVLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDadosFaseIVLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlPrestacaoDeContas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        scrollDadosFaseIV.setViewportView(pnlDadosFaseIV);

        // The whole form scrolls inside scrollDadosFaseIV, which fills this panel in both
        // directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollDadosFaseIV)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollDadosFaseIV)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Ignores deselection (index -1), which removeAllItems and the clearing in
     * carregarDadosProcesso produce. Otherwise it refills the object list from the type's alias.
     * During the first iniciarCadastro, loteItemCad is still null, and iniciarCadastro sets the
     * flag itself once it creates the model. Index 2 is Obras e Serviços de Engenharia.
     */
    private void cbTipoObjetoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbTipoObjetoActionPerformed

        if (cbTipoObjeto.getSelectedIndex() != -1) {
            preencherObjetoLicitacao(((Valor) cbTipoObjeto.getSelectedItem()).getAlias());
            if (this.loteItemCad != null) {
                this.loteItemCad.setIsEngenhariaRcms(cbTipoObjeto.getSelectedIndex() == 2);
            }
        }
    }//GEN-LAST:event_cbTipoObjetoActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel AbaAmostra;
    private JPanel AbaAutorizacao;
    private JPanel AbaContratacaoDireta;
    private JPanel AbaDeclaracao;
    private JPanel AbaLRF;
    private JPanel AbaLoteItem;
    private JPanel AbaParecerTecnico;
    private JPanel AbaRatificacao;
    private JTabbedPane abasPrestacaoContas;
    /**
     * Holds the Valor options for the current type only; every non-deselecting type event replaces
     * them and clears the selection.
     */
    private JComboBox cbObjetoLicitacao;
    /**
     * Holds the three type Valor items in fixed order. Both the handler and iniciarCadastro read
     * index 2 as engineering.
     */
    private JComboBox cbTipoObjeto;
    private JScrollPane jScrollPane1;
    private JLabel lblEntrega;
    private JLabel lblObjeto;
    private JLabel lblObjetoLicitacao;
    private JLabel lblPagamento;
    private JLabel lblTipoObjeto;
    private JLabel lblValidade;
    private JPanel pnlDadosFaseIV;
    private JPanel pnlPrazos;
    private JPanel pnlPrestacaoDeContas;
    private JPanel pnlProcesso;
    private JPanel pnlScrollPrestacaoContas;
    private JScrollPane scrollDadosFaseIV;
    private JScrollPane scrollPrestacaoDeContas;
    private EddyFormattedTextField txtEntrega;
    private JTextArea txtObjeto;
    private EddyFormattedTextField txtPagamento;
    private EddyFormattedTextField txtValidade;
    // End of variables declaration//GEN-END:variables
}
