/*
 * Swing form that loads, validates and saves one row of LICITACAO_LOTE_ITEM_AUD. The row is keyed
 * either by a bidding process (process, modality, exercise, organ) or by an RCMS id with exercise
 * and organ. Construction builds the widgets, fills the four combos, copies any stored row into
 * checkboxes, text fields and combos, then shows or hides the engineering widgets according to
 * ehObraEngenharia. Callers then invoke salvarLoteItem or salvarLoteItemRCMS, which run
 * isFormularioValido and either update the existing row or insert one keyed by acesso.gerarChave.
 * The process path writes on the shared transacao connection without committing; the RCMS path
 * writes and commits through acesso.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Works in two modes chosen by the constructor: process mode, linked to a PrestacaoContaCad, and
 * RCMS mode, flagged by isRCMS. The mode decides which key columns each WHERE clause uses, which
 * connection ehObraEngenharia queries, and which save method matches the key. Each checkbox maps
 * one-to-one to an 'S'/'N' column of the same table. Adding a checkbox therefore means touching
 * both load methods, the update and insert text of both save methods, and mostraEscondeEngenharia.
 */
public final class LoteItemCad extends ModeloCadastro
{
    /**
     * Key values placed directly into the SQL strings. Index 0 is ID_PROCESSO in process mode or
     * ID_RCMS in RCMS mode. Index 1 is ID_MODALIDADE, read only in process mode. Index 2 is
     * ID_EXERCICIO and index 3 is ID_ORGAO. The array must hold at least four entries even in RCMS
     * mode, because the RCMS queries read index 3.
     */
    private final String[] chaveValor;
    private Callback callback; 
    /**
     * Database gateway for RCMS mode: queries, statements and the commit after an RCMS save. Both
     * save paths use it to generate new ID_LOTE_ITEM_AUD keys. It is also handed to the
     * ModeloCadastro superclass.
     */
    private final Acesso acesso;
    /**
     * Connection supplied by the caller. The process-mode loads and saves, the classification
     * lookups in both modes and preencherLoteItemRCMS all run on it. Only salvarDatas commits it,
     * so a salvarLoteItem write stays pending until something commits or rolls back this
     * connection.
     */
    private final Connection transacao;
    /**
     * Exercise that filters the expense and revenue classification lists. In RCMS mode it is
     * parsed from chaveValor[2] rather than passed in.
     */
    private final int id_exercicio;
    /**
     * Primary key of the loaded or newly inserted row. The load methods set it when a row exists,
     * and the save methods set it from acesso.gerarChave just before an insert. It stays 0 when
     * neither has happened.
     */
    private int id_lote_item;
    /**
     * Parent form that is told which tab to show when this panel becomes visible. It is null in
     * RCMS mode.
     */
    private final PrestacaoContaCad prestacao;
    /**
     * Points ehObraEngenharia at the RCMS table and the acesso connection. The RCMS constructor
     * sets it before initComponents, because preencherRegime, called right after, already runs
     * ehObraEngenharia.
     */
    private boolean isRCMS = false;
    /**
     * Latch for salvarLoteItemRCMS. Once a save succeeds, later calls skip validation and writing
     * and simply return true.
     */
    private boolean salvou = false;
    /**
     * Engineering flag set through setIsEngenhariaRcms. When it is true, ehObraEngenharia answers
     * true without querying, in either mode.
     */
    private boolean isEngenhariaRcms;
    /**
     * Process-mode constructor, and the order of its steps matters. The widgets must exist before
     * the fill methods add combo items. The combos must be filled before the stored row is loaded,
     * so that loaded values can be matched to existing items. Visibility is settled last, once the
     * checkbox states are known.
     */
    public LoteItemCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao)
    {
        // The superclass receives the same acesso; this class keeps its own reference for the
        // queries below.
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;

        initComponents();
        preencherRegime();
        preencherTipoClassificacaoEconomica();
        preencherClassificacaoDespesa();
        preencherClassificacoaReceita();
        // The sub-item panels start hidden. mostraEscondeEngenharia at the end rederives their
        // visibility from the loaded parent checkboxes.
        this.panelConserto.setVisible(false);
        this.panelConservacao.setVisible(false);
        this.panelConstrucao.setVisible(false);
        // Both coordinate masks hold nine digit slots, which the length checks in
        // isFormularioValido count on. The masks are applied before the stored coordinates are
        // written into the fields.
        this.txtLatitude.setMask("##.#######");
        this.txtLongitude.setMask("##.#######");
        // Reads the process-keyed row, if any, into the widgets; with no row the form stays blank
        // with every combo at index -1.
        preencherLoteItem();
        // Runs after loading, so the chkAssessoria visibility and the loaded parent checkboxes
        // together decide which sub-item panels appear.
        mostraEscondeEngenharia();
    }
    /**
     * RCMS-mode constructor. The exercise comes from chaveValor[2] instead of a separate argument,
     * and there is no parent form. isRCMS is set before any widget or query work, so the
     * ehObraEngenharia call made while filling the regime list already queries the RCMS table.
     */
    public LoteItemCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria)
    {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        // Util.extrairInteiro turns the exercise key string into the int used by the
        // classification queries.
        this.id_exercicio = Util.extrairInteiro(chaveValor[2]);
        this.prestacao = null;
        this.isRCMS = true;

        // Same build and fill sequence as the process constructor. Only the loader and the
        // explicit handler calls differ.
        initComponents();
        preencherRegime();
        preencherTipoClassificacaoEconomica();
        preencherClassificacaoDespesa();
        preencherClassificacoaReceita();
        this.panelConserto.setVisible(false);
        this.panelConservacao.setVisible(false);
        this.panelConstrucao.setVisible(false);
        this.txtLatitude.setMask("##.#######");
        this.txtLongitude.setMask("##.#######");
        // Loads by ID_RCMS when chaveValor[0] is not blank; a blank id leaves a fresh form.
        preencherLoteItemRCMS();
        // Shows the sub-item panels whose parent box the load just checked. chkAssessoria is still
        // visible here, so only the checkbox state matters. mostraEscondeEngenharia below reruns
        // the same handlers after deciding the mode.
        chkConsertoActionPerformed(null);
        chkConservacaoActionPerformed(null);
        chkConstrucaoActionPerformed(null);
        // May hide every engineering widget if the record turns out not to be engineering. In that
        // case the three handlers it calls hide the panels the lines above just showed.
        mostraEscondeEngenharia();
    }
    
    /**
     * Decides whether the record is an engineering work, which controls the regime list, the
     * visible widgets and the extra RCMS validation. It returns true at once when
     * setIsEngenhariaRcms(true) was called. Otherwise it reads TIPO_OBJETO from LICITACAO_PROCESSO
     * in process mode or from RCMS in RCMS mode. A missing row, or a SQLException after its error
     * message, yields true. It runs a query on each call and is called from preencherRegime,
     * mostraEscondeEngenharia and up to twice per isFormularioValido.
     */
    private boolean ehObraEngenharia()
    {
        // A true flag overrides the stored object type in both modes and avoids the query.
        if (isEngenhariaRcms)
        {
            return true;
        }
        
        // Process mode filters by all four key parts. RCMS mode skips chaveValor[1], since the
        // RCMS table is matched by id, exercise and organ.
        String sql = !isRCMS ?
                      "SELECT TIPO_OBJETO \n" +
                      "FROM LICITACAO_PROCESSO \n" +
                      "WHERE ID_PROCESSO = " + chaveValor[0] + "\n" +
                      "    AND ID_MODALIDADE = " + chaveValor [1]+ "\n" +
                      "    AND ID_EXERCICIO = " + chaveValor[2] + "\n" +
                      "    AND ID_ORGAO = " + chaveValor[3]
                       :
                      "SELECT TIPO_OBJETO \n" +
                      "FROM RCMS \n" +
                      "WHERE ID_RCMS = " + chaveValor[0] + "\n" +
                      "    AND ID_EXERCICIO = " + chaveValor[2] + "\n" +
                      "    AND ID_ORGAO = " + chaveValor[3];

        try
        {
            // Process mode reads through transacao, so it sees changes pending on that connection.
            // RCMS mode goes through acesso.getQuery.
            ResultSet rs = !isRCMS ? transacao.createStatement().executeQuery(sql) : acesso.getQuery(sql);
            if (rs.next())
            {
                // The clauses split by mode, and a null TIPO_OBJETO gives false in both. In
                // process mode the result is true only when TIPO_OBJETO is exactly 'Obras e
                // Serviços de Engenharia', compared case-sensitively. In RCMS mode the column is
                // also read as an int and must equal 2 while isEngenhariaRcms is true. Because the
                // early return already handled a true flag, a found RCMS row gives false here.
                return (rs.getString("TIPO_OBJETO") != null &&
                        (isRCMS || rs.getString("TIPO_OBJETO").equals("Obras e Serviços de Engenharia")) &&
                        (!isRCMS || ((rs.getInt("TIPO_OBJETO") == 2) && isEngenhariaRcms)));
            }
            // Reached only when no row was found, since a found row returns above.
            rs.close();
        }
        catch (SQLException ex)
        {
            Util.mensagemErro("Erro ao verificar tipo de objeto");
            ex.printStackTrace();
        }
        // Fallback for a missing row or a query error: the record counts as engineering. The 'Não
        // se aplica' regime is therefore left out and the engineering widgets stay visible.
        return true;
    }
    
    /**
     * Fills the execution-regime combo with fixed alias/value pairs whose values are the strings
     * '1' to '7'. A further '8' ('Não se aplica') is added only when the record is not
     * engineering. The save methods store the chosen string in TIPO_EXECUCAO, and the load methods
     * match it back against these items.
     */
    private void preencherRegime()
    {
        Valor v = new Valor();
        v.setAlias("Execução direta");
        v.setValor("1");
        cbTipoExecucao.addItem(v);
        
        v = new Valor();
        v.setAlias("Empreitada por preço global");
        v.setValor("2");
        cbTipoExecucao.addItem(v);
        
        v = new Valor();
        v.setAlias("Empreitada por preço unitário");
        v.setValor("3");
        cbTipoExecucao.addItem(v);
        
        v = new Valor();
        v.setAlias("Tarefa");
        v.setValor("4");
        cbTipoExecucao.addItem(v);
        
        v = new Valor();
        v.setAlias("Empreitada integral");
        v.setValor("5");
        cbTipoExecucao.addItem(v); 
        
        v = new Valor();
        v.setAlias("Contratação integrada(RDC)");
        v.setValor("6");
        cbTipoExecucao.addItem(v);
        
        v = new Valor();
        v.setAlias("Comissão pública com obra de engenharia");
        v.setValor("7");
        cbTipoExecucao.addItem(v);
        
        // Decided once, at construction. A later setIsEngenhariaRcms call changes widget
        // visibility but does not add or remove this item.
        if(!ehObraEngenharia())
        {
            v = new Valor();
            v.setAlias("Não se aplica");
            v.setValor("8");
            cbTipoExecucao.addItem(v);
        }
        
        // Adding the first item to an empty JComboBox auto-selects it. Clearing to -1 makes an
        // unchosen regime detectable, which isFormularioValido checks in process mode.
        cbTipoExecucao.setSelectedIndex(-1);
    }
    
    /**
     * The order sets the index contract used elsewhere: index 0 is Despesa (value 2) and index 1
     * is Receita (value 1). isFormularioValido, selecionaClassificacaoDespesa and the type
     * listener test the index, while the save methods store the value. Choosing Despesa therefore
     * saves TIPO_CLASSIFICACAO = 2.
     */
    private void preencherTipoClassificacaoEconomica()
    {
        Valor v = new Valor();
        v.setAlias("Despesa");
        v.setValor(2);
        cbTipoClassificacaoEconomica.addItem(v);
        
        v = new Valor();
        v.setAlias("Receita");
        v.setValor(1);
        cbTipoClassificacaoEconomica.addItem(v); 

        // Starts with no type chosen. Whenever the type listener runs at index -1, it shows the
        // revenue pair and hides the expense pair.
        cbTipoClassificacaoEconomica.setSelectedIndex(-1);
    }

    /**
     * Loads the level-3 expense classifications of the current exercise, ordered by ID_DESPESA.
     * Each item shows 'id - name' and carries the id string as its value. That value is what
     * salvarLoteItem stores in CLASSFICACAO_DESPESA and what selecionaClassificacaoDespesa matches
     * against. On SQLException an error is shown and the combo keeps whatever rows were added so
     * far.
     */
    private void preencherClassificacaoDespesa()
    {
        try
        {                       
            // The exercise is concatenated as an int, so only the numeric id_exercicio reaches the
            // query text.
            String sql = "select d.ID_DESPESA, d.NOME from CONTABIL_DESPESA D " +
                         "where d.ID_EXERCICIO = " + id_exercicio + " and d.NIVEL = 3 " +
                         "order by d.ID_DESPESA";
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while(rs.next())
            {
               Valor v = new Valor();
               v.setAlias(rs.getString(1) + " - " + rs.getString(2));
               v.setValor(rs.getString(1));
               cbxItemDespesa.addItem(v);
            }
            // Clears the auto-selection of the first row, so an unchosen expense class reads as
            // index -1 in validation.
            cbxItemDespesa.setSelectedIndex(-1);
        }
        catch(SQLException ex)
        {
            Util.mensagemErro("Erro ao buscar classificações da despesa");
            ex.printStackTrace();
        }
    }    
    
    /**
     * Loads the level-1 revenue classifications of the exercise, ordered by id_receita. The label
     * uses the first eight characters of id_receita, while the item value is id_regreceita read as
     * an int; that number is what gets saved in CLASSIFICACAO_RECEITA. A SQLException is swallowed
     * without a message, leaving the combo empty or partly filled.
     */
    private void preencherClassificacoaReceita()
    {
        try
        {
            String sql = "select id_regreceita, id_receita, nome from contabil_receita where ID_EXERCICIO = " + id_exercicio + " and NIVEL = 1 " +
                         "order by id_receita";
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            Valor v;

            while(rs.next())
            {
               v = new Valor();
               // Needs id_receita to have at least eight characters. A shorter value makes
               // substring throw, and a null makes this line throw too. Neither is a SQLException,
               // so the exception escapes the constructor. Example: an id of '1112500100' shows as
               // '11125001 - name'.
               v.setAlias(rs.getString(2).substring(0, 8) + " - " + rs.getString(3));
               // The value is the numeric registration id, not the displayed code. The save
               // methods cast it back to Integer before writing it unquoted.
               v.setValor(rs.getInt(1));
               cbxItemDespesaReceita.addItem(v);
            }
            cbxItemDespesaReceita.setSelectedIndex(-1);
        }
        catch(SQLException ex) {}
    }

    /**
     * Copies the process-keyed row into the form. Each 'S'/'N' column sets one checkbox, the text
     * columns fill the location fields, and the combos are selected by matching probe Valor
     * objects. With no row nothing changes and id_lote_item stays 0. A SQLException shows an error
     * and leaves the form filled only as far as it got.
     */
    private void preencherLoteItem()
    {        
        try
        {
            // The column list must cover every name read below by getString or getInt; a missing
            // column makes that getter throw a SQLException.
            String sql = "select e.ID_LOTE_ITEM_AUD, e.ASSESSORIA, e.AUDITORIA, e.CONSERTO, e.ELEVADORES, \n" +
                         "e.INSTALACAO_ELETRICA, e.PAISAGISMO, e.SINALIZACAO, e.ALARME, e.CLIMATIZACAO, e.INCENDIO, e.CONTROLE_ACESSO, e.PROTECAO, e.SUPERVISAO, e.TELEFONIA,\n" +
                         "e.VENTILICAO, e.CONSERVACAO, e.CS_ADUTORA, e.CS_BARRAGENS,\n" +
                         "e.CS_EDIFICACOES, e.CS_OBRAS, e.CS_PONTES, e.CS_RODOVIAS,\n" +
                         "e.CS_RESIDUOS, e.CS_TRILHOS, e.CS_TUNEIS, e.CS_VIAS,\n" +
                         "e.CONSTRUCAO, e.CT_ADUTORA, e.CT_BARRAGENS, e.CT_EDIFICACOES,\n" +
                         "e.CT_OBRAS, e.CT_PONTES, e.CT_RODOVIAS, e.CT_RESIDUOS,\n" +
                         "e.CT_TRILHOS, e.CT_TUNEIS, e.CT_VIAS, e.PROJETO_BASICO,\n" +
                         "e.ENSAIOS, e.ESTUDOS, e.AEROFOTOGRAMETRICO, e.TOPOGRAFICO,\n" +
                         "e.OUTROS, e.PERICIA, e.SONDAGEM, e.LOCAL_OBRA, e.LATITUDE,\n" +
                         "e.LONGITUDE, e.CLASSFICACAO_DESPESA, e.CLASSIFICACAO_RECEITA, e.TIPO_CLASSIFICACAO, e.ORCAMENTO, e.TIPO_EXECUCAO, e.ESTUDOS_VIABILIDADE\n" + 
                         "from LICITACAO_LOTE_ITEM_AUD E\n" +
                         "where e.ID_PROCESSO = " + chaveValor[0] + "\n" +
                         "and e.ID_MODALIDADE = " + chaveValor[1] + "\n" + 
                         "and e.ID_EXERCICIO = " + chaveValor[2] + "\n" +
                         "and e.ID_ORGAO = " + chaveValor[3];
            // Runs on transacao, so a row inserted earlier in the same uncommitted transaction is
            // found.
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            
            // Only the first matching row is read; any further rows with the same key are ignored.
            if(rs.next())
            {
                // Remembers the key of the stored row; the save methods still look the row up
                // again by its key columns.
                id_lote_item = rs.getInt("ID_LOTE_ITEM_AUD");
                // Rule used for every flag below: the box is checked only for the exact string
                // 'S'; null, 'N' or any other text leaves it unchecked.
                this.chkAssessoria.setSelected((rs.getString("ASSESSORIA") != null && rs.getString("ASSESSORIA").equals("S")));
                this.chkAuditoria.setSelected((rs.getString("AUDITORIA") != null && rs.getString("AUDITORIA").equals("S")));
                this.chkConserto.setSelected((rs.getString("CONSERTO") != null && rs.getString("CONSERTO").equals("S")));
                this.chkElevadores.setSelected((rs.getString("ELEVADORES") != null && rs.getString("ELEVADORES").equals("S")));
                this.chkInstalacaoEletrica.setSelected((rs.getString("INSTALACAO_ELETRICA") != null && rs.getString("INSTALACAO_ELETRICA").equals("S")));
                this.chkPaisagismo.setSelected((rs.getString("PAISAGISMO") != null && rs.getString("PAISAGISMO").equals("S")));
                this.chkSinalizacao.setSelected((rs.getString("SINALIZACAO") != null && rs.getString("SINALIZACAO").equals("S")));
                this.chkAlarme.setSelected((rs.getString("ALARME") != null && rs.getString("ALARME").equals("S")));
                this.chkClimatizacao.setSelected((rs.getString("CLIMATIZACAO") != null && rs.getString("CLIMATIZACAO").equals("S")));
                this.chkIncendio.setSelected((rs.getString("INCENDIO") != null && rs.getString("INCENDIO").equals("S")));
                this.chkControleAcesso.setSelected((rs.getString("CONTROLE_ACESSO") != null && rs.getString("CONTROLE_ACESSO").equals("S")));
                this.chkProtecao.setSelected((rs.getString("PROTECAO") != null && rs.getString("PROTECAO").equals("S")));
                this.chkSupervisao.setSelected((rs.getString("SUPERVISAO") != null && rs.getString("SUPERVISAO").equals("S")));
                this.chkTelefonia.setSelected((rs.getString("TELEFONIA") != null && rs.getString("TELEFONIA").equals("S")));
                this.chkVentilacao.setSelected((rs.getString("VENTILICAO") != null && rs.getString("VENTILICAO").equals("S")));
                this.chkConservacao.setSelected((rs.getString("CONSERVACAO") != null && rs.getString("CONSERVACAO").equals("S")));
                this.chkCsAdutora.setSelected((rs.getString("CS_ADUTORA") != null && rs.getString("CS_ADUTORA").equals("S")));
                this.chkCsBarragens.setSelected((rs.getString("CS_BARRAGENS") != null && rs.getString("CS_BARRAGENS").equals("S")));
                this.chkCsEdificacoes.setSelected((rs.getString("CS_EDIFICACOES") != null && rs.getString("CS_EDIFICACOES").equals("S")));
                this.chkCsObras.setSelected((rs.getString("CS_OBRAS") != null && rs.getString("CS_OBRAS").equals("S")));
                this.chkCsPontes.setSelected((rs.getString("CS_PONTES") != null && rs.getString("CS_PONTES").equals("S")));
                this.chkCsRodovias.setSelected((rs.getString("CS_RODOVIAS") != null && rs.getString("CS_RODOVIAS").equals("S")));
                this.chkCsResiduos.setSelected((rs.getString("CS_RESIDUOS") != null && rs.getString("CS_RESIDUOS").equals("S")));
                this.chkCsTrilhos.setSelected((rs.getString("CS_TRILHOS") != null && rs.getString("CS_TRILHOS").equals("S")));
                this.chkCsTuneis.setSelected((rs.getString("CS_TUNEIS") != null && rs.getString("CS_TUNEIS").equals("S")));
                this.chkCsVias.setSelected((rs.getString("CS_VIAS") != null && rs.getString("CS_VIAS").equals("S")));
                this.chkConstrucao.setSelected((rs.getString("CONSTRUCAO") != null && rs.getString("CONSTRUCAO").equals("S")));
                this.chkCtAdutora.setSelected((rs.getString("CT_ADUTORA") != null && rs.getString("CT_ADUTORA").equals("S")));
                this.chkCtBarragens.setSelected((rs.getString("CT_BARRAGENS") != null && rs.getString("CT_BARRAGENS").equals("S")));
                this.chkCtEdificacoes.setSelected((rs.getString("CT_EDIFICACOES") != null && rs.getString("CT_EDIFICACOES").equals("S")));
                this.chkCtObras.setSelected((rs.getString("CT_OBRAS") != null && rs.getString("CT_OBRAS").equals("S")));
                this.chkCtPontes.setSelected((rs.getString("CT_PONTES") != null && rs.getString("CT_PONTES").equals("S")));
                this.chkCtRodovias.setSelected((rs.getString("CT_RODOVIAS") != null && rs.getString("CT_RODOVIAS").equals("S")));
                this.chkCtResiduos.setSelected((rs.getString("CT_RESIDUOS") != null && rs.getString("CT_RESIDUOS").equals("S")));
                this.chkCtTrilhos.setSelected((rs.getString("CT_TRILHOS") != null && rs.getString("CT_TRILHOS").equals("S")));
                this.chkCtTuneis.setSelected((rs.getString("CT_TUNEIS") != null && rs.getString("CT_TUNEIS").equals("S")));
                this.chkCtVias.setSelected((rs.getString("CT_VIAS") != null && rs.getString("CT_VIAS").equals("S")));
                this.chkProjetoBasico.setSelected((rs.getString("PROJETO_BASICO") != null && rs.getString("PROJETO_BASICO").equals("S")));
                this.chkEnsaios.setSelected((rs.getString("ENSAIOS") != null && rs.getString("ENSAIOS").equals("S")));
                this.chkEstudos.setSelected((rs.getString("ESTUDOS") != null && rs.getString("ESTUDOS").equals("S")));
                this.chkAerofotogrametrico.setSelected((rs.getString("AEROFOTOGRAMETRICO") != null && rs.getString("AEROFOTOGRAMETRICO").equals("S")));
                this.chkEstudosViabilidade.setSelected((rs.getString("ESTUDOS_VIABILIDADE") != null && rs.getString("ESTUDOS_VIABILIDADE").equals("S")));
                this.chkTopografico.setSelected((rs.getString("TOPOGRAFICO") != null && rs.getString("TOPOGRAFICO").equals("S")));
                this.chkOutros.setSelected((rs.getString("OUTROS") != null && rs.getString("OUTROS").equals("S")));
                this.chkPericia.setSelected((rs.getString("PERICIA") != null && rs.getString("PERICIA").equals("S")));
                this.chkSondagem.setSelected((rs.getString("SONDAGEM") != null && rs.getString("SONDAGEM").equals("S")));
                // A null LOCAL_OBRA leaves txtLocalObra empty, since JTextField.setText treats
                // null as an empty document.
                this.txtLocalObra.setText(rs.getString("LOCAL_OBRA"));
                this.txtLatitude.setText(rs.getString("LATITUDE"));
                this.txtLongitude.setText(rs.getString("LONGITUDE"));
                // Prints the longitude text length to standard output; no code reads this value.
                System.out.println(this.txtLongitude.getText().length());
                // A fresh Valor with only its value set acts as a probe. JComboBox.setSelectedItem
                // picks the list item the probe equals. On a non-editable combo with no match the
                // selection stays unchanged, so an unknown TIPO_EXECUCAO leaves the regime at -1.
                Valor tipo = new Valor();
                tipo.setValor(rs.getString("TIPO_EXECUCAO"));
                this.cbTipoExecucao.setSelectedItem(tipo);                
                // One probe is reused for the remaining combos by resetting its value before each
                // call. Each lookup happens during its own setSelectedItem, so a later reset does
                // not alter a selection already made.
                Valor classificacao = new Valor();
                classificacao.setValor(rs.getString("CLASSFICACAO_DESPESA"));
                this.cbxItemDespesa.setSelectedItem(classificacao);
                classificacao.setValor(rs.getString("CLASSIFICACAO_RECEITA"));
                this.cbxItemDespesaReceita.setSelectedItem(classificacao);  
                // TIPO_CLASSIFICACAO holds 2 for Despesa or 1 for Receita as the save methods
                // write it. When it matches, the combo fires its action event, and the type
                // listener switches which classification pair is visible.
                classificacao.setValor(rs.getInt("TIPO_CLASSIFICACAO"));
                this.cbTipoClassificacaoEconomica.setSelectedItem(classificacao);                               
            }
        } 
        catch(SQLException ex)
        {
            Util.mensagemErro("Erro ao buscar dados cadastrados");
            ex.printStackTrace();
        }
    }

    /**
     * RCMS counterpart of preencherLoteItem, with the same column-to-widget mapping. The row is
     * found by ID_RCMS, exercise and organ, and the error message mentions Lote / Item. It reads
     * through transacao, whereas the RCMS save goes through acesso.
     */
    private void preencherLoteItemRCMS()
    {
        // A blank RCMS id leaves nothing to look up, so no query runs. A null chaveValor[0] would
        // throw here.
        if(!this.chaveValor[0].trim().isEmpty())
        {
            try
            {
                // The selected columns must match the getters below exactly; they mirror the
                // process-mode query except for the WHERE clause.
                String sql = "SELECT E.ID_LOTE_ITEM_AUD, E.ASSESSORIA, E.AUDITORIA, E.CONSERTO, \n" +
                             "          E.ELEVADORES, E.INSTALACAO_ELETRICA, E.PAISAGISMO, \n" +
                             "          E.SINALIZACAO, E.ALARME, E.CLIMATIZACAO, E.INCENDIO, \n" +
                             "          E.CONTROLE_ACESSO, E.PROTECAO, E.SUPERVISAO, E.TELEFONIA, \n" +
                             "          E.VENTILICAO, E.CONSERVACAO, E.CS_ADUTORA, E.CS_BARRAGENS, \n" +
                             "          E.CS_EDIFICACOES, E.CS_OBRAS, E.CS_PONTES, E.CS_RODOVIAS, \n" +
                             "          E.CS_RESIDUOS, E.CS_TRILHOS, E.CS_TUNEIS, E.CS_VIAS, \n" +
                             "          E.CONSTRUCAO, E.CT_ADUTORA, E.CT_BARRAGENS, E.CT_EDIFICACOES, \n" +
                             "          E.CT_OBRAS, E.CT_PONTES, E.CT_RODOVIAS, E.CT_RESIDUOS, \n" +
                             "          E.CT_TRILHOS, E.CT_TUNEIS, E.CT_VIAS, E.PROJETO_BASICO, \n" +
                             "          E.ENSAIOS, E.ESTUDOS, E.AEROFOTOGRAMETRICO, E.TOPOGRAFICO, \n" +
                             "          E.OUTROS, E.PERICIA, E.SONDAGEM, E.LOCAL_OBRA, E.LATITUDE, \n" +
                             "          E.LONGITUDE, E.CLASSFICACAO_DESPESA, E.CLASSIFICACAO_RECEITA, \n" +
                             "          E.TIPO_CLASSIFICACAO, E.ORCAMENTO, E.TIPO_EXECUCAO, E.ESTUDOS_VIABILIDADE \n" +
                             "FROM LICITACAO_LOTE_ITEM_AUD E \n" +
                             "WHERE E.ID_RCMS = " + this.chaveValor[0] + "\n" +
                             "    AND E.ID_EXERCICIO = " + this.chaveValor[2] + "\n" +
                             "    AND E.ID_ORGAO = " + this.chaveValor[3];
                ResultSet rs = transacao.createStatement().executeQuery(sql);

                if (rs.next())
                {
                    // Same flag rule as the process loader: only an exact 'S' checks a box.
                    id_lote_item = rs.getInt("ID_LOTE_ITEM_AUD");
                    this.chkAssessoria.setSelected((rs.getString("ASSESSORIA") != null && rs.getString("ASSESSORIA").equals("S")));
                    this.chkAuditoria.setSelected((rs.getString("AUDITORIA") != null && rs.getString("AUDITORIA").equals("S")));
                    this.chkConserto.setSelected((rs.getString("CONSERTO") != null && rs.getString("CONSERTO").equals("S")));
                    this.chkElevadores.setSelected((rs.getString("ELEVADORES") != null && rs.getString("ELEVADORES").equals("S")));
                    this.chkInstalacaoEletrica.setSelected((rs.getString("INSTALACAO_ELETRICA") != null && rs.getString("INSTALACAO_ELETRICA").equals("S")));
                    this.chkPaisagismo.setSelected((rs.getString("PAISAGISMO") != null && rs.getString("PAISAGISMO").equals("S")));
                    this.chkSinalizacao.setSelected((rs.getString("SINALIZACAO") != null && rs.getString("SINALIZACAO").equals("S")));
                    this.chkAlarme.setSelected((rs.getString("ALARME") != null && rs.getString("ALARME").equals("S")));
                    this.chkClimatizacao.setSelected((rs.getString("CLIMATIZACAO") != null && rs.getString("CLIMATIZACAO").equals("S")));
                    this.chkIncendio.setSelected((rs.getString("INCENDIO") != null && rs.getString("INCENDIO").equals("S")));
                    this.chkControleAcesso.setSelected((rs.getString("CONTROLE_ACESSO") != null && rs.getString("CONTROLE_ACESSO").equals("S")));
                    this.chkProtecao.setSelected((rs.getString("PROTECAO") != null && rs.getString("PROTECAO").equals("S")));
                    this.chkSupervisao.setSelected((rs.getString("SUPERVISAO") != null && rs.getString("SUPERVISAO").equals("S")));
                    this.chkTelefonia.setSelected((rs.getString("TELEFONIA") != null && rs.getString("TELEFONIA").equals("S")));
                    this.chkVentilacao.setSelected((rs.getString("VENTILICAO") != null && rs.getString("VENTILICAO").equals("S")));
                    this.chkConservacao.setSelected((rs.getString("CONSERVACAO") != null && rs.getString("CONSERVACAO").equals("S")));
                    this.chkCsAdutora.setSelected((rs.getString("CS_ADUTORA") != null && rs.getString("CS_ADUTORA").equals("S")));
                    this.chkCsBarragens.setSelected((rs.getString("CS_BARRAGENS") != null && rs.getString("CS_BARRAGENS").equals("S")));
                    this.chkCsEdificacoes.setSelected((rs.getString("CS_EDIFICACOES") != null && rs.getString("CS_EDIFICACOES").equals("S")));
                    this.chkCsObras.setSelected((rs.getString("CS_OBRAS") != null && rs.getString("CS_OBRAS").equals("S")));
                    this.chkCsPontes.setSelected((rs.getString("CS_PONTES") != null && rs.getString("CS_PONTES").equals("S")));
                    this.chkCsRodovias.setSelected((rs.getString("CS_RODOVIAS") != null && rs.getString("CS_RODOVIAS").equals("S")));
                    this.chkCsResiduos.setSelected((rs.getString("CS_RESIDUOS") != null && rs.getString("CS_RESIDUOS").equals("S")));
                    this.chkCsTrilhos.setSelected((rs.getString("CS_TRILHOS") != null && rs.getString("CS_TRILHOS").equals("S")));
                    this.chkCsTuneis.setSelected((rs.getString("CS_TUNEIS") != null && rs.getString("CS_TUNEIS").equals("S")));
                    this.chkCsVias.setSelected((rs.getString("CS_VIAS") != null && rs.getString("CS_VIAS").equals("S")));
                    this.chkConstrucao.setSelected((rs.getString("CONSTRUCAO") != null && rs.getString("CONSTRUCAO").equals("S")));
                    this.chkCtAdutora.setSelected((rs.getString("CT_ADUTORA") != null && rs.getString("CT_ADUTORA").equals("S")));
                    this.chkCtBarragens.setSelected((rs.getString("CT_BARRAGENS") != null && rs.getString("CT_BARRAGENS").equals("S")));
                    this.chkCtEdificacoes.setSelected((rs.getString("CT_EDIFICACOES") != null && rs.getString("CT_EDIFICACOES").equals("S")));
                    this.chkCtObras.setSelected((rs.getString("CT_OBRAS") != null && rs.getString("CT_OBRAS").equals("S")));
                    this.chkCtPontes.setSelected((rs.getString("CT_PONTES") != null && rs.getString("CT_PONTES").equals("S")));
                    this.chkCtRodovias.setSelected((rs.getString("CT_RODOVIAS") != null && rs.getString("CT_RODOVIAS").equals("S")));
                    this.chkCtResiduos.setSelected((rs.getString("CT_RESIDUOS") != null && rs.getString("CT_RESIDUOS").equals("S")));
                    this.chkCtTrilhos.setSelected((rs.getString("CT_TRILHOS") != null && rs.getString("CT_TRILHOS").equals("S")));
                    this.chkCtTuneis.setSelected((rs.getString("CT_TUNEIS") != null && rs.getString("CT_TUNEIS").equals("S")));
                    this.chkCtVias.setSelected((rs.getString("CT_VIAS") != null && rs.getString("CT_VIAS").equals("S")));
                    this.chkProjetoBasico.setSelected((rs.getString("PROJETO_BASICO") != null && rs.getString("PROJETO_BASICO").equals("S")));
                    this.chkEnsaios.setSelected((rs.getString("ENSAIOS") != null && rs.getString("ENSAIOS").equals("S")));
                    this.chkEstudos.setSelected((rs.getString("ESTUDOS") != null && rs.getString("ESTUDOS").equals("S")));
                    this.chkAerofotogrametrico.setSelected((rs.getString("AEROFOTOGRAMETRICO") != null && rs.getString("AEROFOTOGRAMETRICO").equals("S")));
                    this.chkEstudosViabilidade.setSelected((rs.getString("ESTUDOS_VIABILIDADE") != null && rs.getString("ESTUDOS_VIABILIDADE").equals("S")));
                    this.chkTopografico.setSelected((rs.getString("TOPOGRAFICO") != null && rs.getString("TOPOGRAFICO").equals("S")));
                    this.chkOutros.setSelected((rs.getString("OUTROS") != null && rs.getString("OUTROS").equals("S")));
                    this.chkPericia.setSelected((rs.getString("PERICIA") != null && rs.getString("PERICIA").equals("S")));
                    this.chkSondagem.setSelected((rs.getString("SONDAGEM") != null && rs.getString("SONDAGEM").equals("S")));
                    this.txtLocalObra.setText(rs.getString("LOCAL_OBRA"));
                    this.txtLatitude.setText(rs.getString("LATITUDE"));
                    this.txtLongitude.setText(rs.getString("LONGITUDE"));
                    System.out.println(this.txtLongitude.getText().length());
                    Valor tipo = new Valor();
                    tipo.setValor(rs.getString("TIPO_EXECUCAO"));
                    this.cbTipoExecucao.setSelectedItem(tipo);
                    Valor classificacao = new Valor();
                    classificacao.setValor(rs.getString("CLASSFICACAO_DESPESA"));
                    this.cbxItemDespesa.setSelectedItem(classificacao);
                    classificacao.setValor(rs.getString("CLASSIFICACAO_RECEITA"));
                    this.cbxItemDespesaReceita.setSelectedItem(classificacao);
                    classificacao.setValor(rs.getInt("TIPO_CLASSIFICACAO"));
                    this.cbTipoClassificacaoEconomica.setSelectedItem(classificacao);
                }
            }
            catch (SQLException ex)
            {
                Util.mensagemErro("Erro ao buscar dados cadastrados(Lote / Item)");
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Checks the form before saving and shows one alert for the first rule that fails, in this
     * order: regime (process mode only), classification type, the class matching that type,
     * latitude and longitude lengths, and finally, for engineering RCMS records only, the location
     * fields and the checkbox choices. Returns true when all pass. The isRcms argument, not the
     * isRCMS field, selects the mode-specific rules.
     */
    private boolean isFormularioValido(boolean isRcms)
    {
        // The coordinates are measured after Util.desmascarar with '.' and a trim, so the length
        // rules below apply to the unmasked value.
        String longitude = Util.desmascarar(".", this.txtLongitude.getText()).trim();
        String latitude = Util.desmascarar(".", this.txtLatitude.getText()).trim();
        
        // In RCMS mode an empty regime is allowed; salvarLoteItemRCMS then stores an empty string
        // for it.
        if(!isRcms && cbTipoExecucao.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Informe o tipo de execução");
            return false;
        }
        if(cbTipoClassificacaoEconomica.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Informe o tipo de classificação econômica");
            return false;
        }
        // Index 0 is Despesa and index 1 is Receita. Only the class list matching the chosen type
        // needs a selection; the other one may stay empty.
        if(cbTipoClassificacaoEconomica.getSelectedIndex() == 0 && cbxItemDespesa.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Informe a classificação da despesa");
            return false;
        }        
        if(cbTipoClassificacaoEconomica.getSelectedIndex() == 1 && cbxItemDespesaReceita.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Informe a classificação da receita");
            return false;
        }
        // Accepts either an empty value or a complete one. Length 0 passes, 1 to 8 fails and 9 or
        // more passes. For example, a latitude unmasked to '12345' has length 5 and triggers this
        // alert.
        if(latitude.length() < 9 && latitude.length() > 0)
        {
            Util.mensagemAlerta("Número de dígitos da latitude inválido");
            return false;
        }
        
        // Same length rule as latitude; the two are checked separately so the alert names the
        // field that failed.
        if(longitude.length() < 9 && longitude.length() > 0)
        {
            Util.mensagemAlerta("Número de dígitos da longitude inválido");
            return false;
        }
        
        // For an engineering RCMS record, the place, latitude and longitude fields are all
        // required, tested here on their raw text. Because && short-circuits, process mode never
        // reaches ehObraEngenharia on this line and runs no query.
        if(isRcms && ehObraEngenharia() && (this.txtLocalObra.getText().trim().isEmpty() || this.txtLatitude.getText().trim().isEmpty() || this.txtLongitude.getText().trim().isEmpty()))
        {
            Util.mensagemAlerta("Informe os dados da localização da obra");
            return false;
        }
        
        // Also for engineering RCMS records: at least one checkbox placed directly on the main
        // panel must be checked. In addition, each checked parent among chkConserto,
        // chkConservacao and chkConstrucao needs a checked sub-item. ehObraEngenharia is queried a
        // second time here.
        if (isRcms && ehObraEngenharia() && (!checkBoxesValidos() || !subCheckBoxesValidos()))
        {
            Util.mensagemAlerta("Por favor, marque ao menos uma opção (Lote / Item)");
            return false;
        }
        return true;
    }
    
    /**
     * Returns true as soon as any direct child of jPanel38 reports isSelected() as true.
     * Reflection lets one loop test the checkboxes among panels, labels, combos and text fields.
     * Visibility is not consulted, so hidden checked boxes count. Sub-items inside the nested
     * panels are not reached, because getComponents returns only one level.
     */
    private boolean checkBoxesValidos()
    {
        Component[] componentes = this.jPanel38.getComponents();
        int quantidade = componentes.length;
        
        for(int i = 0; i < quantidade; i++)
        {
            Object obj = componentes[i];
            // The raw Class is enough, since only a no-argument method is looked up by name.
            Class cls = obj.getClass();
            try 
            {                
                // getMethod finds public methods, inherited ones included, so JCheckBox resolves
                // isSelected from AbstractButton. Children without it raise NoSuchMethodException,
                // which the catch below absorbs before the loop moves on.
                Method mtd = cls.getMethod("isSelected");
                
                // invoke returns a boxed Boolean; equals(true) autoboxes the literal, so only a
                // true result counts.
                if (mtd.invoke(obj).equals(true))
                {
                    return true;
                }
            } 
            catch (Exception ex) 
            {         
                // Reached for each child without isSelected, so one call can print several
                // messages and stack traces.
                System.out.println("Erro ao verificar check-boxes selecionados");
                ex.printStackTrace();
            }            
        }
        // No direct child is checked; the caller then shows the 'marque ao menos uma opção' alert.
        return false;
    }    
    
    /**
     * Returns false when a checked parent (chkConserto, chkConservacao or chkConstrucao) has no
     * checked box inside its own sub-item panel, and true otherwise, including when no parent is
     * checked. Example: with chkConserto checked and nothing ticked in panelConserto, the list
     * holds panelConserto, isValido stays false and the method returns false.
     */
    private boolean subCheckBoxesValidos()
    {
        // Only the panels whose parent is checked are collected; an unchecked parent's sub-items
        // are not required.
        List<JPanel> panels = new ArrayList<JPanel>();
        if (this.chkConserto.isSelected())
        {
            panels.add(this.panelConserto);
        }
        if (this.chkConservacao.isSelected())
        {
            panels.add(this.panelConservacao);
        }
        if (this.chkConstrucao.isSelected())
        {
            panels.add(this.panelConstrucao);
        }

        for (JPanel panel : panels)
        {            
            // Reset for each panel, so a checked box in one panel cannot satisfy another.
            boolean isValido = false;
            Component[] componentes = panel.getComponents();
            int quantidade = componentes.length;

            for (int i = 0; i < quantidade; i++)
            {
                Object obj = componentes[i];
                Class cls = obj.getClass();
                try
                {
                    // Same reflective lookup as checkBoxesValidos; children lacking isSelected are
                    // absorbed by the catch below.
                    Method mtd = cls.getMethod("isSelected");

                    if (mtd.invoke(obj).equals(true))
                    {
                        isValido = true;
                    }
                } 
                catch (Exception ex)
                {
                    System.out.println("Erro ao verificar check-boxes selecionados");
                    ex.printStackTrace();
                }
            }
            // Stops at the first panel that has no checked sub-item.
            if (!isValido) 
            {
                return false;
            }
        }
        // Reached when every collected panel had a checked sub-item, or when the list was empty.
        return true;    
    }
    
    /**
     * Writes the two empty-date flags on the process-keyed row: 'S' when the date is empty and 'N'
     * otherwise. It then commits transacao. The commit covers everything pending on that
     * connection, including an earlier salvarLoteItem update or insert. When no row exists yet the
     * update changes zero rows. Failures are logged at SEVERE and not reported to the caller.
     */
    public void salvarDatas(boolean adjudicacaoVazia, boolean homologacaoVazia)
    {        
        try
        {
            // The statement comes from transacao, so the update joins the same transaction that
            // salvarLoteItem writes to.
            Statement s = transacao.createStatement();
            String adjudicacao =  adjudicacaoVazia ? "S" : "N";
            String homologacao = homologacaoVazia ? "S" : "N";
            
            String sql = "update LICITACAO_LOTE_ITEM_AUD set \n" + 
                         "HOMOLOGACAO_VAZIA = " + Util.quotarStr(homologacao) + ", " +
                         "\nADJUDICACAO_VAZIA = " + Util.quotarStr(adjudicacao) + " " +
                         "\nwhere ID_PROCESSO = " + chaveValor[0] + "\n" +
                         "and ID_MODALIDADE = " + chaveValor[1] + "\n" +
                         "and ID_EXERCICIO = " + chaveValor[2] + "\n" +
                         "and ID_ORGAO = " + chaveValor[3];
            
            // The number of rows affected is ignored, so a missing row passes silently.
            s.executeUpdate(sql);
            transacao.commit();
        } 
        catch (SQLException ex)
        {
            Logger.getLogger(LoteItemCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Saves the process-keyed row. After validation it turns each checkbox into 'S' or 'N' and
     * reads the location and combo values. It then checks whether a row with the four key parts
     * exists: if so every data column is overwritten, otherwise a new row is inserted under a key
     * from acesso.gerarChave. It does not commit, so the change waits in transacao for the caller.
     * It returns false after a failed validation or, with an error message, after any exception.
     */
    public boolean salvarLoteItem()
    {
        try
        {         
            // Process-mode rules, so a regime selection is required.
            if (!isFormularioValido(false))
            {
                return false;
            }
            
            
            // Each flag is 'S' when checked and 'N' otherwise, whether or not the box is visible,
            // so hidden boxes are saved with whatever state they hold.
            String assessoria = this.chkAssessoria.isSelected() ? "S" : "N";
            String auditoria = this.chkAuditoria.isSelected() ? "S" : "N";
            String conserto = this.chkConserto.isSelected() ? "S" : "N";
            String elevadores = this.chkElevadores.isSelected() ? "S" : "N";
            String instalacao_eletrica = this.chkInstalacaoEletrica.isSelected() ? "S" : "N";
            String paisagismo = this.chkPaisagismo.isSelected() ? "S" : "N";
            String sinalizacao = this.chkSinalizacao.isSelected() ? "S" : "N";
            String alarme = this.chkAlarme.isSelected() ? "S" : "N";
            String climatizacao = this.chkClimatizacao.isSelected() ? "S" : "N";
            String incendio = this.chkIncendio.isSelected() ? "S" : "N";
            String controle_acesso = this.chkControleAcesso.isSelected() ? "S" : "N";
            String protecao = this.chkProtecao.isSelected() ? "S" : "N";
            String supervisao = this.chkSupervisao.isSelected() ? "S" : "N";
            String telefonia = this.chkTelefonia.isSelected() ? "S" : "N";
            String ventilacao = this.chkVentilacao.isSelected() ? "S" : "N";
            String conservacao = this.chkConservacao.isSelected() ? "S" : "N";
            String cs_adutora = this.chkCsAdutora.isSelected() ? "S" : "N";
            String cs_barragens = this.chkCsBarragens.isSelected() ? "S" : "N";
            String cs_edificacoes = this.chkCsEdificacoes.isSelected() ? "S" : "N";
            String cs_obras = this.chkCsObras.isSelected() ? "S" : "N";
            String cs_pontes = this.chkCsPontes.isSelected() ? "S" : "N";
            String cs_rodovias = this.chkCsRodovias.isSelected() ? "S" : "N";
            String cs_residuos = this.chkCsResiduos.isSelected() ? "S" : "N";
            String cs_trilhos = this.chkCsTrilhos.isSelected() ? "S" : "N";
            String cs_tuneis = this.chkCsTuneis.isSelected() ? "S" : "N";
            String cs_vias = this.chkCsVias.isSelected() ? "S" : "N";
            String construcao = this.chkConstrucao.isSelected() ? "S" : "N";
            String ct_adutora = this.chkCtAdutora.isSelected() ? "S" : "N";
            String ct_barragens = this.chkCtBarragens.isSelected() ? "S" : "N";
            String ct_edificacoes = this.chkCtEdificacoes.isSelected() ? "S" : "N";
            String ct_obras = this.chkCtObras.isSelected() ? "S" : "N";
            String ct_pontes = this.chkCtPontes.isSelected() ? "S" : "N";
            String ct_rodovias = this.chkCtRodovias.isSelected() ? "S" : "N";
            String ct_residuos = this.chkCtResiduos.isSelected() ? "S" : "N";
            String ct_trilhos = this.chkCtTrilhos.isSelected() ? "S" : "N";
            String ct_tuneis = this.chkCtTuneis.isSelected() ? "S" : "N";
            String ct_vias = this.chkCtVias.isSelected() ? "S" : "N";
            String projeto_basico = this.chkProjetoBasico.isSelected() ? "S" : "N";
            String ensaios = this.chkEnsaios.isSelected() ? "S" : "N";
            String estudos = this.chkEstudos.isSelected() ? "S" : "N";
            String aerofotogrametrico = this.chkAerofotogrametrico.isSelected() ? "S" : "N";
            String estudos_viabilidade = this.chkEstudosViabilidade.isSelected() ? "S" : "N";
            String topografico = this.chkTopografico.isSelected() ? "S" : "N";
            String outros = this.chkOutros.isSelected() ? "S" : "N";
            String pericia = this.chkPericia.isSelected() ? "S" : "N";
            String sondagem = this.chkSondagem.isSelected() ? "S" : "N";
            
            // The place text is saved as typed, without a trim.
            String local_obra = this.txtLocalObra.getText();
            // Coordinates are stored unmasked and trimmed, in the same form the validation
            // measured.
            String longitude = Util.desmascarar(".", this.txtLongitude.getText()).trim();
            String latitude = Util.desmascarar(".", this.txtLatitude.getText()).trim();
            // Cast without a null check: process-mode validation already rejected a missing
            // regime, so getSelectedItem is not null here.
            String tipo_execucao = (String) ((Valor) cbTipoExecucao.getSelectedItem()).getValor();
            // Both classification values are read whatever type is chosen, so a class left
            // selected in the hidden combo is saved as well. An empty expense selection becomes an
            // empty string.
            String classificacao_despesa = this.cbxItemDespesa.getSelectedItem() != null ? (String) ((Valor) cbxItemDespesa.getSelectedItem()).getValor() : "";
            // An empty revenue selection becomes null, which is written as SQL NULL below.
            Integer classificacao_receita = this.cbxItemDespesaReceita.getSelectedItem() != null ? (Integer) ((Valor) cbxItemDespesaReceita.getSelectedItem()).getValor() : null;
            // Validation guarantees a type is selected. Its value, 2 for Despesa or 1 for Receita,
            // is turned into an int by Util.extrairInteiro.
            int tipo_classificacao = Util.extrairInteiro(((Valor) this.cbTipoClassificacaoEconomica.getSelectedItem()).getValor());
            // This statement runs the final update or insert; the existence check below uses a
            // statement of its own.
            Statement s = transacao.createStatement();
            
            // Update versus insert is decided by querying the key columns, not by id_lote_item, so
            // the current database state wins over what the form loaded.
            String sql = "select e.ID_LOTE_ITEM_AUD from LICITACAO_LOTE_ITEM_AUD E\n" +
                         "where e.ID_PROCESSO = " + chaveValor[0] + "\n" +
                         "and e.ID_MODALIDADE = " + chaveValor[1] + "\n" + 
                         "and e.ID_EXERCICIO = " + chaveValor[2] + "\n" +
                         "and e.ID_ORGAO = " + chaveValor[3]; 
            // Runs on transacao, so a row inserted by an earlier call on the same uncommitted
            // transaction is found and updated.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            
            if(qry.next())
            {
                // Overwrites every flag, location and classification column of the matching row;
                // the key columns and ID_LOTE_ITEM_AUD keep their values. TIPO_CLASSIFICACAO is
                // written unquoted, and CLASSIFICACAO_RECEITA is written unquoted as a number or
                // as the literal NULL.
                sql = "update LICITACAO_LOTE_ITEM_AUD set \n" + 
                      "ASSESSORIA = " + Util.quotarStr(assessoria) + ", " +
                      "\nAUDITORIA = " + Util.quotarStr(auditoria) + ", " +
                      "\nCONSERTO = " + Util.quotarStr(conserto) + ", " +
                      "\nELEVADORES = " + Util.quotarStr(elevadores) + ", " +
                      "\nINSTALACAO_ELETRICA = " + Util.quotarStr(instalacao_eletrica) + ", " +
                      "\nPAISAGISMO = " + Util.quotarStr(paisagismo) + ", " +
                      "\nSINALIZACAO = " + Util.quotarStr(sinalizacao) + ", " +
                      "\nALARME = " + Util.quotarStr(alarme) + ", " +
                      "\nCLIMATIZACAO = " + Util.quotarStr(climatizacao) + ", " +
                      "\nINCENDIO = " + Util.quotarStr(incendio) + ", " +
                      "\nCONTROLE_ACESSO = " + Util.quotarStr(controle_acesso) + ", " +
                      "\nPROTECAO = " + Util.quotarStr(protecao) + ", " +
                      "\nSUPERVISAO = " + Util.quotarStr(supervisao) + ", " +
                      "\nTELEFONIA = " + Util.quotarStr(telefonia) + ", " +
                      "\nVENTILICAO = " + Util.quotarStr(ventilacao) + ", " +
                      "\nCONSERVACAO = " + Util.quotarStr(conservacao) + ", " +
                      "\nCS_ADUTORA = " + Util.quotarStr(cs_adutora) + ", " +
                      "\nCS_BARRAGENS = " + Util.quotarStr(cs_barragens) + ", " +
                      "\nCS_EDIFICACOES = " + Util.quotarStr(cs_edificacoes) + ", " +
                      "\nCS_OBRAS = " + Util.quotarStr(cs_obras) + ", " +
                      "\nCS_PONTES = " + Util.quotarStr(cs_pontes) + ", " +
                      "\nCS_RODOVIAS = " + Util.quotarStr(cs_rodovias) + ", " +
                      "\nCS_RESIDUOS = " + Util.quotarStr(cs_residuos) + ", " +
                      "\nCS_TRILHOS = " + Util.quotarStr(cs_trilhos) + ", " +
                      "\nCS_TUNEIS = " + Util.quotarStr(cs_tuneis) + ", " +
                      "\nCS_VIAS = " + Util.quotarStr(cs_vias) + ", " +
                      "\nCONSTRUCAO = " + Util.quotarStr(construcao) + ", " +
                      "\nCT_ADUTORA = " + Util.quotarStr(ct_adutora) + ", " +
                      "\nCT_BARRAGENS = " + Util.quotarStr(ct_barragens) + ", " +
                      "\nCT_EDIFICACOES = " + Util.quotarStr(ct_edificacoes) + ", " +
                      "\nCT_OBRAS = " + Util.quotarStr(ct_obras) + ", " +
                      "\nCT_PONTES = " + Util.quotarStr(ct_pontes) + ", " +
                      "\nCT_RODOVIAS = " + Util.quotarStr(ct_rodovias) + ", " +
                      "\nCT_RESIDUOS = " + Util.quotarStr(ct_residuos) + ", " +
                      "\nCT_TRILHOS = " + Util.quotarStr(ct_trilhos) + ", " +
                      "\nCT_TUNEIS = " + Util.quotarStr(ct_tuneis) + ", " +
                      "\nCT_VIAS = " + Util.quotarStr(ct_vias) + ", " +
                      "\nPROJETO_BASICO = " + Util.quotarStr(projeto_basico) + ", " +
                      "\nENSAIOS = " + Util.quotarStr(ensaios) + ", " +
                      "\nESTUDOS = " + Util.quotarStr(estudos) + ", " +
                      "\nAEROFOTOGRAMETRICO = " + Util.quotarStr(aerofotogrametrico) + ", " + 
                      "\nTOPOGRAFICO = " + Util.quotarStr(topografico) + ", " +
                      "\nOUTROS = " + Util.quotarStr(outros) + ", " +
                      "\nPERICIA = " + Util.quotarStr(pericia) + ", " +
                      "\nSONDAGEM = " + Util.quotarStr(sondagem) + ", " +
                      "\nLOCAL_OBRA = " + Util.quotarStr(local_obra) + ", " +
                      "\nLATITUDE = " + Util.quotarStr(latitude) + ", " +
                      "\nLONGITUDE = " + Util.quotarStr(longitude) + ", " +
                      "\nTIPO_EXECUCAO = " + Util.quotarStr(tipo_execucao) + ", " +
                      "\nTIPO_CLASSIFICACAO = " + tipo_classificacao + ", " +
                      "\nCLASSFICACAO_DESPESA = " + Util.quotarStr(classificacao_despesa) + ", " +
                      "\nCLASSIFICACAO_RECEITA = " + (classificacao_receita != null ? classificacao_receita : "NULL") + ", " + 
                      "\nESTUDOS_VIABILIDADE = " + Util.quotarStr(estudos_viabilidade) + 
                      "\nwhere ID_PROCESSO = " + chaveValor[0] + 
                      "\nand ID_MODALIDADE = " + chaveValor[1] + 
                      "\nand ID_EXERCICIO = " + chaveValor[2] + 
                      "\nand ID_ORGAO = " + chaveValor[3];                   
                // The affected row count is ignored; the existence query above already showed a
                // row is there.
                s.executeUpdate(sql);
            }
            else
            {   
                // The new key from acesso.gerarChave is kept in id_lote_item, so the object
                // reflects the inserted row.
                id_lote_item = acesso.gerarChave("LICITACAO_LOTE_ITEM_AUD", "ID_LOTE_ITEM_AUD", "");

                // The column list and the value list must stay in the same order, since values are
                // matched to columns by position. TIPO_CLASSIFICACAO goes in unquoted, and
                // CLASSIFICACAO_RECEITA as a number or NULL.
                sql = "insert into LICITACAO_LOTE_ITEM_AUD (ID_LOTE_ITEM_AUD, ID_PROCESSO, ID_MODALIDADE,\n" +
                      "ID_EXERCICIO, ID_ORGAO, ASSESSORIA, AUDITORIA, CONSERTO, ELEVADORES, INSTALACAO_ELETRICA,\n" +
                      "PAISAGISMO, SINALIZACAO, ALARME, CLIMATIZACAO, INCENDIO,\n" +
                      "CONTROLE_ACESSO, PROTECAO, SUPERVISAO, TELEFONIA,\n" +
                      "VENTILICAO, CONSERVACAO, CS_ADUTORA, CS_BARRAGENS,\n" +
                      "CS_EDIFICACOES, CS_OBRAS, CS_PONTES, CS_RODOVIAS,\n" +
                      "CS_RESIDUOS, CS_TRILHOS, CS_TUNEIS, CS_VIAS,\n" +
                      "CONSTRUCAO, CT_ADUTORA, CT_BARRAGENS, CT_EDIFICACOES,\n" +
                      "CT_OBRAS, CT_PONTES, CT_RODOVIAS, CT_RESIDUOS,\n" +
                      "CT_TRILHOS, CT_TUNEIS, CT_VIAS, PROJETO_BASICO,\n" +
                      "ENSAIOS, ESTUDOS, AEROFOTOGRAMETRICO, TOPOGRAFICO,\n" +
                      "OUTROS, PERICIA, SONDAGEM, LOCAL_OBRA, LATITUDE,\n" +
                      "LONGITUDE, TIPO_CLASSIFICACAO, CLASSFICACAO_DESPESA, CLASSIFICACAO_RECEITA, \n" +
                      "TIPO_EXECUCAO, ESTUDOS_VIABILIDADE) values(" +
                      id_lote_item + ", " + chaveValor[0] + ", " + chaveValor[1] + ", " + chaveValor[2] + ", " + chaveValor[3] + ", " +
                      Util.quotarStr(assessoria) + ", " + Util.quotarStr(auditoria) + ", " + Util.quotarStr(conserto) + ", " + 
                      Util.quotarStr(elevadores) + ", " + Util.quotarStr(instalacao_eletrica) + ", " + 
                      Util.quotarStr(paisagismo) + ", " + Util.quotarStr(sinalizacao) + ", " + 
                      Util.quotarStr(alarme) + ", " + Util.quotarStr(climatizacao) + ", " + 
                      Util.quotarStr(incendio) + ", " + Util.quotarStr(controle_acesso) + ", " + 
                      Util.quotarStr(protecao) + ", " + Util.quotarStr(supervisao) + ", " + 
                      Util.quotarStr(telefonia) + ", " + Util.quotarStr(ventilacao) + ", " + 
                      Util.quotarStr(conservacao) + ", " + Util.quotarStr(cs_adutora) + ", " + 
                      Util.quotarStr(cs_barragens) + ", " + Util.quotarStr(cs_edificacoes) + ", " + 
                      Util.quotarStr(cs_obras) + ", " + Util.quotarStr(cs_pontes) + ", " + 
                      Util.quotarStr(cs_rodovias) + ", " + Util.quotarStr(cs_residuos) + ", " + 
                      Util.quotarStr(cs_trilhos) + ", " + Util.quotarStr(cs_tuneis) + ", " + 
                      Util.quotarStr(cs_vias) + ", " + Util.quotarStr(construcao) + ", " +
                      Util.quotarStr(ct_adutora) + ", " + Util.quotarStr(ct_barragens) + ", " + 
                      Util.quotarStr(ct_edificacoes) + ", " + Util.quotarStr(ct_obras) + ", " + 
                      Util.quotarStr(ct_pontes) + ", " + Util.quotarStr(ct_rodovias) + ", " + 
                      Util.quotarStr(ct_residuos) + ", " + Util.quotarStr(ct_trilhos) + ", " + 
                      Util.quotarStr(ct_tuneis) + ", " + Util.quotarStr(ct_vias) + ", " + 
                      Util.quotarStr(projeto_basico) + ", " + Util.quotarStr(ensaios) + ", " + 
                      Util.quotarStr(estudos) + ", " + Util.quotarStr(aerofotogrametrico) + ", " + 
                      Util.quotarStr(topografico) + ", " + Util.quotarStr(outros) + ", " + 
                      Util.quotarStr(pericia) + ", " + Util.quotarStr(sondagem) + ", " + 
                      Util.quotarStr(local_obra) + ", " + Util.quotarStr(latitude) + ", " + 
                      Util.quotarStr(longitude) + ", " + tipo_classificacao + ", " + 
                      Util.quotarStr(classificacao_despesa) + ", " + (classificacao_receita != null ? classificacao_receita : "NULL") + ", " + 
                      Util.quotarStr(tipo_execucao) + ", " + Util.quotarStr(estudos_viabilidade) + ")";
                // Inserts under the process key, ID_MODALIDADE included, so the process loader can
                // find this row.
                s.executeUpdate(sql);
            }   
            // Closes the statement behind the existence query; under JDBC this also closes its
            // ResultSet.
            qry.getStatement().close();
        }
        catch (Exception e)
        {
            // Any exception ends here, including a failed cast or a SQL error. The user sees one
            // message and the caller gets false; statements already executed remain in the
            // uncommitted transaction.
            Util.mensagemErro("Erro ao salvar dados Lote / Item");
            e.printStackTrace();
            return false;
        }
        // Success means the SQL ran; nothing is committed yet.
        return true;
    }
    
    /**
     * Saves the RCMS-keyed row through acesso and commits it. It is guarded by salvou: after one
     * successful save, repeated calls return true at once, without validating or writing, even if
     * the form has changed. Validation uses the RCMS rules and the regime may be empty. Update
     * versus insert is decided by a query on ID_RCMS, exercise and organ. A failure shows an
     * error, clears salvou and returns false.
     */
    public boolean salvarLoteItemRCMS()
    {
        if(!salvou)
        {
            try
            {
                // RCMS rules: the regime is optional, but an engineering record must have its
                // location and checkbox choices filled.
                if (!isFormularioValido(true))
                {
                    return false;
                }

                String assessoria = this.chkAssessoria.isSelected() ? "S" : "N";
                String auditoria = this.chkAuditoria.isSelected() ? "S" : "N";
                String conserto = this.chkConserto.isSelected() ? "S" : "N";
                String elevadores = this.chkElevadores.isSelected() ? "S" : "N";
                String instalacao_eletrica = this.chkInstalacaoEletrica.isSelected() ? "S" : "N";
                String paisagismo = this.chkPaisagismo.isSelected() ? "S" : "N";
                String sinalizacao = this.chkSinalizacao.isSelected() ? "S" : "N";
                String alarme = this.chkAlarme.isSelected() ? "S" : "N";
                String climatizacao = this.chkClimatizacao.isSelected() ? "S" : "N";
                String incendio = this.chkIncendio.isSelected() ? "S" : "N";
                String controle_acesso = this.chkControleAcesso.isSelected() ? "S" : "N";
                String protecao = this.chkProtecao.isSelected() ? "S" : "N";
                String supervisao = this.chkSupervisao.isSelected() ? "S" : "N";
                String telefonia = this.chkTelefonia.isSelected() ? "S" : "N";
                String ventilacao = this.chkVentilacao.isSelected() ? "S" : "N";
                String conservacao = this.chkConservacao.isSelected() ? "S" : "N";
                String cs_adutora = this.chkCsAdutora.isSelected() ? "S" : "N";
                String cs_barragens = this.chkCsBarragens.isSelected() ? "S" : "N";
                String cs_edificacoes = this.chkCsEdificacoes.isSelected() ? "S" : "N";
                String cs_obras = this.chkCsObras.isSelected() ? "S" : "N";
                String cs_pontes = this.chkCsPontes.isSelected() ? "S" : "N";
                String cs_rodovias = this.chkCsRodovias.isSelected() ? "S" : "N";
                String cs_residuos = this.chkCsResiduos.isSelected() ? "S" : "N";
                String cs_trilhos = this.chkCsTrilhos.isSelected() ? "S" : "N";
                String cs_tuneis = this.chkCsTuneis.isSelected() ? "S" : "N";
                String cs_vias = this.chkCsVias.isSelected() ? "S" : "N";
                String construcao = this.chkConstrucao.isSelected() ? "S" : "N";
                String ct_adutora = this.chkCtAdutora.isSelected() ? "S" : "N";
                String ct_barragens = this.chkCtBarragens.isSelected() ? "S" : "N";
                String ct_edificacoes = this.chkCtEdificacoes.isSelected() ? "S" : "N";
                String ct_obras = this.chkCtObras.isSelected() ? "S" : "N";
                String ct_pontes = this.chkCtPontes.isSelected() ? "S" : "N";
                String ct_rodovias = this.chkCtRodovias.isSelected() ? "S" : "N";
                String ct_residuos = this.chkCtResiduos.isSelected() ? "S" : "N";
                String ct_trilhos = this.chkCtTrilhos.isSelected() ? "S" : "N";
                String ct_tuneis = this.chkCtTuneis.isSelected() ? "S" : "N";
                String ct_vias = this.chkCtVias.isSelected() ? "S" : "N";
                String projeto_basico = this.chkProjetoBasico.isSelected() ? "S" : "N";
                String ensaios = this.chkEnsaios.isSelected() ? "S" : "N";
                String estudos = this.chkEstudos.isSelected() ? "S" : "N";
                String aerofotogrametrico = this.chkAerofotogrametrico.isSelected() ? "S" : "N";
                String estudos_viabilidade = this.chkEstudosViabilidade.isSelected() ? "S" : "N";
                String topografico = this.chkTopografico.isSelected() ? "S" : "N";
                String outros = this.chkOutros.isSelected() ? "S" : "N";
                String pericia = this.chkPericia.isSelected() ? "S" : "N";
                String sondagem = this.chkSondagem.isSelected() ? "S" : "N";
                String local_obra = this.txtLocalObra.getText();
                String longitude = Util.desmascarar(".", this.txtLongitude.getText()).trim();
                String latitude = Util.desmascarar(".", this.txtLatitude.getText()).trim();
                // With no regime selected, an empty string is stored.
                String tipo_execucao = cbTipoExecucao.getSelectedItem() != null ? (String) ((Valor) cbTipoExecucao.getSelectedItem()).getValor() : "";
                String classificacao_despesa = this.cbxItemDespesa.getSelectedItem() != null ? (String) ((Valor) cbxItemDespesa.getSelectedItem()).getValor() : "";
                Integer classificacao_receita = this.cbxItemDespesaReceita.getSelectedItem() != null ? (Integer) ((Valor) cbxItemDespesaReceita.getSelectedItem()).getValor() : null;
                // The classification type is required in both modes, so this cast has a selected
                // item to read.
                int tipo_classificacao = Util.extrairInteiro(((Valor) this.cbTipoClassificacaoEconomica.getSelectedItem()).getValor());
                // The statement comes from acesso, not transacao; its connection is the one
                // committed after the write.
                Statement s = acesso.createStatement();

                // No newline comes before the AND clauses, so the leading spaces inside the
                // strings are what keep the SQL tokens apart.
                String sql = "SELECT E.ID_LOTE_ITEM_AUD \n" +
                             "FROM LICITACAO_LOTE_ITEM_AUD E \n" +
                             "WHERE E.ID_RCMS = " + chaveValor[0] + 
                             "    AND E.ID_EXERCICIO = " + chaveValor[2] + 
                             "    AND E.ID_ORGAO = " + chaveValor[3];
                
                // The existence check goes through acesso.getQuery; its statement is closed after
                // the write.
                ResultSet qry = acesso.getQuery(sql);

                // A found row is overwritten in place; otherwise a new keyed row is inserted.
                if (qry.next())
                {
                    // Same column set as the process update, restricted by the RCMS key instead of
                    // the four process key parts.
                    sql = "UPDATE LICITACAO_LOTE_ITEM_AUD SET \n" +
                          "ASSESSORIA = " + Util.quotarStr(assessoria) + ", " +
                          "\nAUDITORIA = " + Util.quotarStr(auditoria) + ", " +
                          "\nCONSERTO = " + Util.quotarStr(conserto) + ", " +
                          "\nELEVADORES = " + Util.quotarStr(elevadores) + ", " +
                          "\nINSTALACAO_ELETRICA = " + Util.quotarStr(instalacao_eletrica) + ", " +
                          "\nPAISAGISMO = " + Util.quotarStr(paisagismo) + ", " +
                          "\nSINALIZACAO = " + Util.quotarStr(sinalizacao) + ", " +
                          "\nALARME = " + Util.quotarStr(alarme) + ", " +
                          "\nCLIMATIZACAO = " + Util.quotarStr(climatizacao) + ", " +
                          "\nINCENDIO = " + Util.quotarStr(incendio) + ", " +
                          "\nCONTROLE_ACESSO = " + Util.quotarStr(controle_acesso) + ", " +
                          "\nPROTECAO = " + Util.quotarStr(protecao) + ", " +
                          "\nSUPERVISAO = " + Util.quotarStr(supervisao) + ", " +
                          "\nTELEFONIA = " + Util.quotarStr(telefonia) + ", " +
                          "\nVENTILICAO = " + Util.quotarStr(ventilacao) + ", " +
                          "\nCONSERVACAO = " + Util.quotarStr(conservacao) + ", " +
                          "\nCS_ADUTORA = " + Util.quotarStr(cs_adutora) + ", " +
                          "\nCS_BARRAGENS = " + Util.quotarStr(cs_barragens) + ", " +
                          "\nCS_EDIFICACOES = " + Util.quotarStr(cs_edificacoes) + ", " +
                          "\nCS_OBRAS = " + Util.quotarStr(cs_obras) + ", " +
                          "\nCS_PONTES = " + Util.quotarStr(cs_pontes) + ", " +
                          "\nCS_RODOVIAS = " + Util.quotarStr(cs_rodovias) + ", " +
                          "\nCS_RESIDUOS = " + Util.quotarStr(cs_residuos) + ", " +
                          "\nCS_TRILHOS = " + Util.quotarStr(cs_trilhos) + ", " +
                          "\nCS_TUNEIS = " + Util.quotarStr(cs_tuneis) + ", " +
                          "\nCS_VIAS = " + Util.quotarStr(cs_vias) + ", " +
                          "\nCONSTRUCAO = " + Util.quotarStr(construcao) + ", " +
                          "\nCT_ADUTORA = " + Util.quotarStr(ct_adutora) + ", " +
                          "\nCT_BARRAGENS = " + Util.quotarStr(ct_barragens) + ", " +
                          "\nCT_EDIFICACOES = " + Util.quotarStr(ct_edificacoes) + ", " +
                          "\nCT_OBRAS = " + Util.quotarStr(ct_obras) + ", " +
                          "\nCT_PONTES = " + Util.quotarStr(ct_pontes) + ", " +
                          "\nCT_RODOVIAS = " + Util.quotarStr(ct_rodovias) + ", " +
                          "\nCT_RESIDUOS = " + Util.quotarStr(ct_residuos) + ", " +
                          "\nCT_TRILHOS = " + Util.quotarStr(ct_trilhos) + ", " +
                          "\nCT_TUNEIS = " + Util.quotarStr(ct_tuneis) + ", " +
                          "\nCT_VIAS = " + Util.quotarStr(ct_vias) + ", " +
                          "\nPROJETO_BASICO = " + Util.quotarStr(projeto_basico) + ", " +
                          "\nENSAIOS = " + Util.quotarStr(ensaios) + ", " +
                          "\nESTUDOS = " + Util.quotarStr(estudos) + ", " +
                          "\nAEROFOTOGRAMETRICO = " + Util.quotarStr(aerofotogrametrico) + ", " +
                          "\nTOPOGRAFICO = " + Util.quotarStr(topografico) + ", " +
                          "\nOUTROS = " + Util.quotarStr(outros) + ", " +
                          "\nPERICIA = " + Util.quotarStr(pericia) + ", " +
                          "\nSONDAGEM = " + Util.quotarStr(sondagem) + ", " +
                          "\nLOCAL_OBRA = " + Util.quotarStr(local_obra) + ", " +
                          "\nLATITUDE = " + Util.quotarStr(latitude) + ", " +
                          "\nLONGITUDE = " + Util.quotarStr(longitude) + ", " +
                          "\nTIPO_EXECUCAO = " + Util.quotarStr(tipo_execucao) + ", " +
                          "\nTIPO_CLASSIFICACAO = " + tipo_classificacao + ", " +
                          "\nCLASSFICACAO_DESPESA = " + Util.quotarStr(classificacao_despesa) + ", \n" +
                          "CLASSIFICACAO_RECEITA = " + (classificacao_receita != null ? classificacao_receita : "NULL") + ", " +
                          "\nESTUDOS_VIABILIDADE = " + Util.quotarStr(estudos_viabilidade) + "\n" +
                          "WHERE ID_RCMS = " + this.chaveValor[0] + "\n" +
                          "    AND ID_EXERCICIO = " + this.chaveValor[2] + "\n" +
                          "    AND ID_ORGAO = " + this.chaveValor[3];
                    s.executeUpdate(sql);
                    // Commits the acesso connection right away, unlike the process path, which
                    // leaves the commit to its caller.
                    s.getConnection().commit();
                }
                else
                {
                    // The key is generated the same way as in the process path.
                    id_lote_item = acesso.gerarChave("LICITACAO_LOTE_ITEM_AUD", "ID_LOTE_ITEM_AUD", "");

                    // Only three key columns are written, ID_RCMS, ID_EXERCICIO and ID_ORGAO,
                    // taken from chaveValor indexes 0, 2 and 3; ID_PROCESSO and ID_MODALIDADE are
                    // not inserted. The remaining columns follow the process insert order.
                    sql = "INSERT INTO LICITACAO_LOTE_ITEM_AUD (ID_LOTE_ITEM_AUD, \n" +
                          "ID_RCMS, ID_EXERCICIO, ID_ORGAO, ASSESSORIA, AUDITORIA, \n" +
                          "CONSERTO, ELEVADORES, INSTALACAO_ELETRICA, PAISAGISMO, \n" +
                          "SINALIZACAO, ALARME, CLIMATIZACAO, INCENDIO, \n" +
                          "CONTROLE_ACESSO, PROTECAO, SUPERVISAO, TELEFONIA, \n" +
                          "VENTILICAO, CONSERVACAO, CS_ADUTORA, CS_BARRAGENS, \n" +
                          "CS_EDIFICACOES, CS_OBRAS, CS_PONTES, CS_RODOVIAS, \n" +
                          "CS_RESIDUOS, CS_TRILHOS, CS_TUNEIS, CS_VIAS, \n" +
                          "CONSTRUCAO, CT_ADUTORA, CT_BARRAGENS, CT_EDIFICACOES, \n" +
                          "CT_OBRAS, CT_PONTES, CT_RODOVIAS, CT_RESIDUOS, \n" +
                          "CT_TRILHOS, CT_TUNEIS, CT_VIAS, PROJETO_BASICO, \n" +
                          "ENSAIOS, ESTUDOS, AEROFOTOGRAMETRICO, TOPOGRAFICO, \n" +
                          "OUTROS, PERICIA, SONDAGEM, LOCAL_OBRA, LATITUDE, \n" +
                          "LONGITUDE, TIPO_CLASSIFICACAO, CLASSFICACAO_DESPESA, \n" +
                          "CLASSIFICACAO_RECEITA, TIPO_EXECUCAO, ESTUDOS_VIABILIDADE) \n" +
                          "VALUES(" + this.id_lote_item + ", " + 
                          this.chaveValor[0] + ", " + this.chaveValor[2] + ", " + this.chaveValor[3] + ", " +
                          Util.quotarStr(assessoria) + ", " + Util.quotarStr(auditoria) + ", " + Util.quotarStr(conserto) + ", " + 
                          Util.quotarStr(elevadores) + ", " + Util.quotarStr(instalacao_eletrica) + ", " +
                          Util.quotarStr(paisagismo) + ", " + Util.quotarStr(sinalizacao) + ", " +
                          Util.quotarStr(alarme) + ", " + Util.quotarStr(climatizacao) + ", " +
                          Util.quotarStr(incendio) + ", " + Util.quotarStr(controle_acesso) + ", " +
                          Util.quotarStr(protecao) + ", " + Util.quotarStr(supervisao) + ", " +
                          Util.quotarStr(telefonia) + ", " + Util.quotarStr(ventilacao) + ", " +
                          Util.quotarStr(conservacao) + ", " + Util.quotarStr(cs_adutora) + ", " +
                          Util.quotarStr(cs_barragens) + ", " + Util.quotarStr(cs_edificacoes) + ", " +
                          Util.quotarStr(cs_obras) + ", " + Util.quotarStr(cs_pontes) + ", " +
                          Util.quotarStr(cs_rodovias) + ", " + Util.quotarStr(cs_residuos) + ", " +
                          Util.quotarStr(cs_trilhos) + ", " + Util.quotarStr(cs_tuneis) + ", " +
                          Util.quotarStr(cs_vias) + ", " + Util.quotarStr(construcao) + ", " +
                          Util.quotarStr(ct_adutora) + ", " + Util.quotarStr(ct_barragens) + ", " +
                          Util.quotarStr(ct_edificacoes) + ", " + Util.quotarStr(ct_obras) + ", " +
                          Util.quotarStr(ct_pontes) + ", " + Util.quotarStr(ct_rodovias) + ", " +
                          Util.quotarStr(ct_residuos) + ", " + Util.quotarStr(ct_trilhos) + ", " +
                          Util.quotarStr(ct_tuneis) + ", " + Util.quotarStr(ct_vias) + ", " +
                          Util.quotarStr(projeto_basico) + ", " + Util.quotarStr(ensaios) + ", " +
                          Util.quotarStr(estudos) + ", " + Util.quotarStr(aerofotogrametrico) + ", " +
                          Util.quotarStr(topografico) + ", " + Util.quotarStr(outros) + ", " +
                          Util.quotarStr(pericia) + ", " + Util.quotarStr(sondagem) + ", " +
                          Util.quotarStr(local_obra) + ", " + Util.quotarStr(latitude) + ", " +
                          Util.quotarStr(longitude) + ", " + tipo_classificacao + ", " +
                          Util.quotarStr(classificacao_despesa) + ", " +
                          (classificacao_receita != null ? classificacao_receita : "NULL") + ", " +
                          Util.quotarStr(tipo_execucao) + ", " + Util.quotarStr(estudos_viabilidade) + ")";
                    s.executeUpdate(sql);
                    // The new row is committed immediately, so a rollback on transacao does not
                    // undo it.
                    s.getConnection().commit();
                }
                qry.getStatement().close();
            }            
           catch (Exception e)
           {
               Util.mensagemErro("Erro ao salvar dados Lote / Item");
               e.printStackTrace();
               // A failed save leaves the latch open, so the next call validates and tries again.
               salvou = false;
               return false;
            }
           // Set only after the update or insert and its commit succeeded without an exception;
           // from then on this method returns true with no database work.
           salvou = true;
        }        
        // Also the answer for every call made after a successful save.
        return true;
    }
    
    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Shows every engineering widget when ehObraEngenharia is true and hides them otherwise, then
     * reruns the three parent handlers. Those handlers read chkAssessoria's visibility as the mode
     * signal. In engineering mode a sub-item panel therefore appears exactly when its parent box
     * is checked; otherwise all three stay hidden. setIsEngenhariaRcms calls this again whenever
     * the flag changes.
     */
    public void mostraEscondeEngenharia ()
    {
        // Runs the engineering query again unless isEngenhariaRcms is true.
        if(ehObraEngenharia())
        {
            // The three sub-item panels are not shown here; the handler calls at the end decide
            // them from the parent checkboxes.
            this.chkSondagem.setVisible(true);
            this.chkConservacao.setVisible(true);
            this.chkConserto.setVisible(true);
            this.jPanel45.setVisible(true);
            this.jLabel112.setVisible(true);
            this.jLabel113.setVisible(true);
            this.jLabel116.setVisible(true);
            this.txtLocalObra.setVisible(true);
            this.txtLatitude.setVisible(true);
            this.txtLongitude.setVisible(true);
            this.chkCtAdutora.setVisible(true);
            this.chkCtBarragens.setVisible(true);
            this.chkCtEdificacoes.setVisible(true);
            this.chkCtObras.setVisible(true);                    
            this.chkCtPontes.setVisible(true);
            this.chkCtRodovias.setVisible(true);
            this.chkCtResiduos.setVisible(true);
            this.chkCtTuneis.setVisible(true);
            this.chkCtTrilhos.setVisible(true);
            this.chkCtVias.setVisible(true);
            this.chkElevadores.setVisible(true);
            this.chkInstalacaoEletrica.setVisible(true);
            this.chkPaisagismo.setVisible(true);
            this.chkSinalizacao.setVisible(true);
            this.chkAlarme.setVisible(true);
            this.chkClimatizacao.setVisible(true);
            this.chkIncendio.setVisible(true);
            this.chkVentilacao.setVisible(true);
            this.chkProtecao.setVisible(true);   
            this.chkControleAcesso.setVisible(true);
            this.chkTelefonia.setVisible(true);
            this.chkSupervisao.setVisible(true);
            this.chkAuditoria.setVisible(true);
            this.chkTopografico.setVisible(true);
            this.chkAssessoria.setVisible(true);
            this.chkPericia.setVisible(true);
            this.chkProjetoBasico.setVisible(true);
            this.chkEstudos.setVisible(true);
            this.chkOutros.setVisible(true);
            this.chkEnsaios.setVisible(true);
            this.chkAerofotogrametrico.setVisible(true);
            this.chkEstudosViabilidade.setVisible(true);
            this.chkConstrucao.setVisible(true);
            this.chkCsAdutora.setVisible(true);
            this.chkCsBarragens.setVisible(true);
            this.chkCsEdificacoes.setVisible(true);
            this.chkCsObras.setVisible(true);
            this.chkCsPontes.setVisible(true);
            this.chkCsRodovias.setVisible(true);
            this.chkCsResiduos.setVisible(true);
            this.chkCsTuneis.setVisible(true);
            this.chkCsTrilhos.setVisible(true);
            this.chkCsVias.setVisible(true);
        }
        else
        {
            // The non-engineering branch hides the same widgets plus the three sub-item panels.
            // Hidden checkboxes keep their checked state and are still saved as 'S' or 'N'.
            this.chkSondagem.setVisible(false);
            this.chkConservacao.setVisible(false);
            this.chkConserto.setVisible(false);
            this.jPanel45.setVisible(false);
            this.jLabel112.setVisible(false);
            this.jLabel113.setVisible(false);
            this.jLabel116.setVisible(false);
            this.txtLocalObra.setVisible(false);
            this.txtLatitude.setVisible(false);
            this.txtLongitude.setVisible(false);
            // The panels are hidden explicitly as well; the handlers below would reach the same
            // result because chkAssessoria is now hidden.
            this.panelConstrucao.setVisible(false);
            this.chkCtAdutora.setVisible(false);
            this.chkCtBarragens.setVisible(false);
            this.chkCtEdificacoes.setVisible(false);
            this.chkCtObras.setVisible(false);                    
            this.chkCtPontes.setVisible(false);
            this.chkCtRodovias.setVisible(false);
            this.chkCtResiduos.setVisible(false);
            this.chkCtTuneis.setVisible(false);
            this.chkCtTrilhos.setVisible(false);
            this.chkCtVias.setVisible(false);
            this.panelConserto.setVisible(false);
            this.chkElevadores.setVisible(false);
            this.chkInstalacaoEletrica.setVisible(false);
            this.chkPaisagismo.setVisible(false);
            this.chkSinalizacao.setVisible(false);
            this.chkAlarme.setVisible(false);
            this.chkClimatizacao.setVisible(false);
            this.chkIncendio.setVisible(false);
            this.chkVentilacao.setVisible(false);
            this.chkProtecao.setVisible(false);   
            this.chkControleAcesso.setVisible(false);
            this.chkTelefonia.setVisible(false);
            this.chkSupervisao.setVisible(false);
            this.chkAuditoria.setVisible(false);
            this.chkTopografico.setVisible(false);
            this.chkAssessoria.setVisible(false);
            this.chkPericia.setVisible(false);
            this.chkProjetoBasico.setVisible(false);
            this.chkEstudos.setVisible(false);
            this.chkOutros.setVisible(false);
            this.chkEnsaios.setVisible(false);
            this.chkAerofotogrametrico.setVisible(false);
            this.chkEstudosViabilidade.setVisible(false);
            this.chkConstrucao.setVisible(false);
            this.panelConservacao.setVisible(false);
            this.chkCsAdutora.setVisible(false);
            this.chkCsBarragens.setVisible(false);
            this.chkCsEdificacoes.setVisible(false);
            this.chkCsObras.setVisible(false);
            this.chkCsPontes.setVisible(false);
            this.chkCsRodovias.setVisible(false);
            this.chkCsResiduos.setVisible(false);
            this.chkCsTuneis.setVisible(false);
            this.chkCsTrilhos.setVisible(false);
            this.chkCsVias.setVisible(false);
        }
        // These calls must come after the visibility changes above, because each handler reads
        // chkAssessoria.isVisible().
        chkConsertoActionPerformed(null);
        chkConservacaoActionPerformed(null);
        chkConstrucaoActionPerformed(null);
    }
    
    /**
     * Preselects an expense class from an outside expense id when the type is Despesa or not yet
     * chosen; a Receita selection is left untouched. The id is cut to its first six characters and
     * padded with '00' to match the level-3 ids loaded by preencherClassificacaoDespesa. Example:
     * '33903039' becomes '33903000'. That item is selected if present; otherwise the combo keeps
     * its previous selection.
     */
    public void selecionaClassificacaoDespesa(String id_despesa)
    {               
            if(this.cbTipoClassificacaoEconomica.getSelectedIndex() == 0 || this.cbTipoClassificacaoEconomica.getSelectedIndex() == -1 )
            {
                // Forces Despesa. The combo's action event runs the type listener, which shows the
                // expense combo and hides the revenue one.
                this.cbTipoClassificacaoEconomica.setSelectedIndex(0);
                Valor v = new Valor();
                // id_despesa needs at least six characters, or substring throws; a null id throws
                // as well.
                v.setValor(id_despesa.substring(0, 6) + "00");
                // Uses the same value-only probe matching as the load methods; no match leaves the
                // current class unchanged.
                this.cbxItemDespesa.setSelectedItem(v);
            }
    }
    
    /**
     * Stores the flag and immediately recomputes widget visibility; the regime list built at
     * construction is not rebuilt.
     */
    public void setIsEngenhariaRcms(boolean isEngenhariaRcms )
    {
        this.isEngenhariaRcms = isEngenhariaRcms;
        // Hides or shows the engineering widgets right away, including the sub-item panels through
        // the parent handlers.
        mostraEscondeEngenharia();        
    }
    
    /**
     * Builds the widget tree: a scroll pane holding jPanel38. jPanel38 contains the top-level
     * checkboxes, the three sub-item panels (panelConserto, panelConservacao, panelConstrucao),
     * the location panel jPanel45 and the four labelled combos. Only the three parent checkboxes,
     * chkSondagem and the classification-type combo get action listeners, and the form also
     * listens for being shown. Layout uses the GroupLayout from org.jdesktop.layout.
     */
    private void initComponents() {

        // All fields are created first, so the layout code below can refer to any of them in any
        // order.
        tabLoteItem = new JScrollPane();
        jPanel38 = new JPanel();
        chkSondagem = new JCheckBox();
        chkConservacao = new JCheckBox();
        chkConserto = new JCheckBox();
        jPanel45 = new JPanel();
        jLabel112 = new JLabel();
        jLabel113 = new JLabel();
        jLabel116 = new JLabel();
        txtLocalObra = new JTextField();
        txtLatitude = new EddyFormattedTextField();
        txtLongitude = new EddyFormattedTextField();
        panelConstrucao = new JPanel();
        chkCtAdutora = new JCheckBox();
        chkCtBarragens = new JCheckBox();
        chkCtEdificacoes = new JCheckBox();
        chkCtObras = new JCheckBox();
        chkCtPontes = new JCheckBox();
        chkCtRodovias = new JCheckBox();
        chkCtResiduos = new JCheckBox();
        chkCtTuneis = new JCheckBox();
        chkCtTrilhos = new JCheckBox();
        chkCtVias = new JCheckBox();
        panelConserto = new JPanel();
        chkElevadores = new JCheckBox();
        chkInstalacaoEletrica = new JCheckBox();
        chkPaisagismo = new JCheckBox();
        chkSinalizacao = new JCheckBox();
        chkAlarme = new JCheckBox();
        chkClimatizacao = new JCheckBox();
        chkIncendio = new JCheckBox();
        chkVentilacao = new JCheckBox();
        chkProtecao = new JCheckBox();
        chkControleAcesso = new JCheckBox();
        chkTelefonia = new JCheckBox();
        chkSupervisao = new JCheckBox();
        chkAuditoria = new JCheckBox();
        chkTopografico = new JCheckBox();
        cbxItemDespesa = new JComboBox<>();
        jLabel114 = new JLabel();
        chkAssessoria = new JCheckBox();
        chkPericia = new JCheckBox();
        chkProjetoBasico = new JCheckBox();
        chkEstudos = new JCheckBox();
        chkOutros = new JCheckBox();
        chkEnsaios = new JCheckBox();
        chkAerofotogrametrico = new JCheckBox();
        chkConstrucao = new JCheckBox();
        panelConservacao = new JPanel();
        chkCsAdutora = new JCheckBox();
        chkCsBarragens = new JCheckBox();
        chkCsEdificacoes = new JCheckBox();
        chkCsObras = new JCheckBox();
        chkCsPontes = new JCheckBox();
        chkCsRodovias = new JCheckBox();
        chkCsResiduos = new JCheckBox();
        chkCsTuneis = new JCheckBox();
        chkCsTrilhos = new JCheckBox();
        chkCsVias = new JCheckBox();
        jLabel134 = new JLabel();
        cbTipoExecucao = new JComboBox<>();
        chkEstudosViabilidade = new JCheckBox();
        jLabel115 = new JLabel();
        cbxItemDespesaReceita = new JComboBox<>();
        jLabel117 = new JLabel();
        cbTipoClassificacaoEconomica = new JComboBox<>();

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(1463, 1900));
        // On each componentShown event the form passes 1 to prestacao.setAba when a parent form
        // exists.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        // The vertical scrollbar is always shown; the viewport scrolls over jPanel38's preferred
        // height.
        tabLoteItem.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabLoteItem.setPreferredSize(new Dimension(1463, 1802));

        jPanel38.setBackground(new Color(255, 255, 255));
        jPanel38.setPreferredSize(new Dimension(1444, 1150));

        chkSondagem.setBackground(new Color(255, 255, 255));
        chkSondagem.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkSondagem.setText("Sondagens ou outros procedimentos de investigação geotécnica");
        chkSondagem.setName(""); // NOI18N
        chkSondagem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSondagemActionPerformed(evt);
            }
        });

        chkConservacao.setBackground(new Color(255, 255, 255));
        chkConservacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkConservacao.setText("Conservação, reparação ou manutenção de:");
        chkConservacao.setName(""); // NOI18N
        // Clicks on the three parent checkboxes run handlers that toggle their sub-item panels;
        // the same handlers are called with null after loading.
        chkConservacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkConservacaoActionPerformed(evt);
            }
        });

        chkConserto.setBackground(new Color(255, 255, 255));
        chkConserto.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkConserto.setText("Conserto, instalação ou manutenção em:");
        chkConserto.setName(""); // NOI18N
        chkConserto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkConsertoActionPerformed(evt);
            }
        });

        jPanel45.setBackground(new Color(255, 255, 255));
        // Titled panel grouping the place, latitude and longitude fields; mostraEscondeEngenharia
        // hides it together with those fields.
        jPanel45.setBorder(BorderFactory.createTitledBorder(null, "Localização da obra", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        jLabel112.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel112.setText("Latitude:");

        jLabel113.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel113.setText("Longitude:");

        jLabel116.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel116.setText("Local da obra:");

        txtLocalObra.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtLocalObra.setName("PRAZO_ENTREGA"); // NOI18N
        txtLocalObra.setPreferredSize(new Dimension(128, 21));

        GroupLayout jPanel45Layout = new GroupLayout(jPanel45);
        jPanel45.setLayout(jPanel45Layout);
        // One row: the place label and field, with the field stretching from 276 pixels, then
        // latitude at 140 and longitude at 141 pixels fixed, and a fixed 284-pixel gap at the end.
        jPanel45Layout.setHorizontalGroup(
            jPanel45Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel45Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel116)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLocalObra, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel112)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLatitude, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel113)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLongitude, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .add(284, 284, 284))
        );
        // Vertically, the two coordinate fields may stretch while the place field keeps 21 pixels
        // and aligns on the label baseline.
        jPanel45Layout.setVerticalGroup(
            jPanel45Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel45Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel45Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(txtLongitude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel45Layout.createSequentialGroup()
                        .add(txtLatitude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(1, 1, 1))
                    .add(jPanel45Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jPanel45Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel112)
                            .add(jLabel113)
                            .add(txtLocalObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel116))))
                .addContainerGap())
        );

        // Sub-item panel for chkConstrucao. Its ten Ct boxes map to the CT_ columns, and the empty
        // titled border only draws a frame.
        panelConstrucao.setBackground(new Color(255, 255, 255));
        panelConstrucao.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        chkCtAdutora.setBackground(new Color(255, 255, 255));
        chkCtAdutora.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtAdutora.setText("Adutoras, estações de tratamento e redes de distribuição de água");
        chkCtAdutora.setName(""); // NOI18N

        chkCtBarragens.setBackground(new Color(255, 255, 255));
        chkCtBarragens.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtBarragens.setText("Barragens");
        chkCtBarragens.setName(""); // NOI18N

        chkCtEdificacoes.setBackground(new Color(255, 255, 255));
        chkCtEdificacoes.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtEdificacoes.setText("Edificações");
        chkCtEdificacoes.setName(""); // NOI18N

        chkCtObras.setBackground(new Color(255, 255, 255));
        chkCtObras.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtObras.setText("Obras de saneamento, drenagem e irrigação");
        chkCtObras.setName(""); // NOI18N

        chkCtPontes.setBackground(new Color(255, 255, 255));
        chkCtPontes.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtPontes.setText("Pontes e viadutos");
        chkCtPontes.setName(""); // NOI18N

        chkCtRodovias.setBackground(new Color(255, 255, 255));
        chkCtRodovias.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtRodovias.setText("Rodovias");
        chkCtRodovias.setName(""); // NOI18N

        chkCtResiduos.setBackground(new Color(255, 255, 255));
        chkCtResiduos.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtResiduos.setText("Sistemas de tratamento de resíduos sólidos, incluindo aterros sanitários e usinas de compostagem");
        chkCtResiduos.setName(""); // NOI18N

        chkCtTuneis.setBackground(new Color(255, 255, 255));
        chkCtTuneis.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtTuneis.setText("Túneis");
        chkCtTuneis.setName(""); // NOI18N

        chkCtTrilhos.setBackground(new Color(255, 255, 255));
        chkCtTrilhos.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtTrilhos.setText("Trilhos e Veículos sobre Trilhos");
        chkCtTrilhos.setName(""); // NOI18N

        chkCtVias.setBackground(new Color(255, 255, 255));
        chkCtVias.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCtVias.setText("Vias públicas");
        chkCtVias.setName(""); // NOI18N

        GroupLayout panelConstrucaoLayout = new GroupLayout(panelConstrucao);
        panelConstrucao.setLayout(panelConstrucaoLayout);
        // Two columns of five boxes separated by a gap that can grow: adutora to pontes on the
        // left, rodovias to vias on the right.
        panelConstrucaoLayout.setHorizontalGroup(
            panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConstrucaoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCtBarragens)
                    .add(chkCtEdificacoes)
                    .add(chkCtObras)
                    .add(chkCtPontes)
                    .add(chkCtAdutora))
                .addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCtResiduos)
                    .add(chkCtRodovias)
                    .add(chkCtTrilhos)
                    .add(chkCtTuneis, GroupLayout.PREFERRED_SIZE, 295, GroupLayout.PREFERRED_SIZE)
                    .add(chkCtVias, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                .add(45, 45, 45))
        );
        // Each box gets a fixed 13-pixel row; the right column starts with Rodovias.
        panelConstrucaoLayout.setVerticalGroup(
            panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConstrucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelConstrucaoLayout.createSequentialGroup()
                        .add(chkCtRodovias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtResiduos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtTrilhos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtTuneis, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtVias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(panelConstrucaoLayout.createSequentialGroup()
                        .add(chkCtAdutora, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtBarragens, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtEdificacoes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtObras, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtPontes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        // Sub-item panel for chkConserto with twelve boxes, each mapped to its own column, for
        // example chkVentilacao to VENTILICAO.
        panelConserto.setBackground(new Color(255, 255, 255));
        panelConserto.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        chkElevadores.setBackground(new Color(255, 255, 255));
        chkElevadores.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkElevadores.setText("Elevadores e escadas rolantes.");
        chkElevadores.setName(""); // NOI18N

        chkInstalacaoEletrica.setBackground(new Color(255, 255, 255));
        chkInstalacaoEletrica.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // HTML text wraps this label onto two lines, which is why its vertical slot is 28 pixels
        // instead of 13.
        chkInstalacaoEletrica.setText("<html>Instalações elétricas, de iluminação, hidrossanitárias, de águas pluviais, <br/>de sonorização ambiente, de comunicação e dados</html>");
        chkInstalacaoEletrica.setName(""); // NOI18N

        chkPaisagismo.setBackground(new Color(255, 255, 255));
        chkPaisagismo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkPaisagismo.setText("Paisagismo");
        chkPaisagismo.setName(""); // NOI18N

        chkSinalizacao.setBackground(new Color(255, 255, 255));
        chkSinalizacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkSinalizacao.setText("Sinalização horizontal e vertical de vias públicas ou rodovias");
        chkSinalizacao.setName(""); // NOI18N

        chkAlarme.setBackground(new Color(255, 255, 255));
        chkAlarme.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkAlarme.setText("Sistema de alarmes em edificações");
        chkAlarme.setName(""); // NOI18N

        chkClimatizacao.setBackground(new Color(255, 255, 255));
        chkClimatizacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkClimatizacao.setText("Sistemas de climatização e ar condicionado");
        chkClimatizacao.setName(""); // NOI18N

        chkIncendio.setBackground(new Color(255, 255, 255));
        chkIncendio.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkIncendio.setText("Sistemas de combate a incêndio");
        chkIncendio.setName(""); // NOI18N

        chkVentilacao.setBackground(new Color(255, 255, 255));
        chkVentilacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkVentilacao.setText("Sistema de ventilação e exaustão");
        chkVentilacao.setName(""); // NOI18N

        chkProtecao.setBackground(new Color(255, 255, 255));
        chkProtecao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkProtecao.setText("Sistemas de proteção contra descargas atmosféricas");
        chkProtecao.setName(""); // NOI18N

        chkControleAcesso.setBackground(new Color(255, 255, 255));
        chkControleAcesso.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkControleAcesso.setText("Sistemas de controle de acesso ou circuito fechado de televisão");
        chkControleAcesso.setName(""); // NOI18N

        chkTelefonia.setBackground(new Color(255, 255, 255));
        chkTelefonia.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkTelefonia.setText("Sistemas de telefonia e comunicação de dados");
        chkTelefonia.setName(""); // NOI18N

        chkSupervisao.setBackground(new Color(255, 255, 255));
        chkSupervisao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkSupervisao.setText("Sistemas de supervisão e automação predial");
        chkSupervisao.setName(""); // NOI18N

        GroupLayout panelConsertoLayout = new GroupLayout(panelConserto);
        panelConserto.setLayout(panelConsertoLayout);
        // Two columns of boxes inside a leading group, with chkClimatizacao on its own row below
        // them.
        panelConsertoLayout.setHorizontalGroup(
            panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConsertoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkClimatizacao)
                    .add(panelConsertoLayout.createSequentialGroup()
                        .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkInstalacaoEletrica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(chkPaisagismo)
                            .add(chkSinalizacao)
                            .add(chkAlarme)
                            .add(chkElevadores))
                        .add(18, 18, 18)
                        .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkIncendio)
                            .add(chkVentilacao)
                            .add(chkControleAcesso)
                            .add(chkSupervisao)
                            .add(chkProtecao)
                            .add(chkTelefonia))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The rows sit at the bottom of the panel, with a flexible gap on top and a fixed 88-pixel
        // gap after chkClimatizacao.
        panelConsertoLayout.setVerticalGroup(
            panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelConsertoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelConsertoLayout.createSequentialGroup()
                        .add(chkElevadores, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkInstalacaoEletrica, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkPaisagismo, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkSinalizacao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkAlarme, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(panelConsertoLayout.createSequentialGroup()
                        .add(chkIncendio, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkControleAcesso, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkProtecao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkSupervisao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkTelefonia, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkVentilacao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkClimatizacao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                .add(88, 88, 88))
        );

        chkAuditoria.setBackground(new Color(255, 255, 255));
        chkAuditoria.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkAuditoria.setText("Auditoria de Obras e Serviços de Engenharia");
        chkAuditoria.setName(""); // NOI18N

        chkTopografico.setBackground(new Color(255, 255, 255));
        chkTopografico.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkTopografico.setText("Levantamentos topográficos, batimétricos e geodésicos");
        chkTopografico.setName(""); // NOI18N

        cbxItemDespesa.setBackground(new Color(250, 250, 255));
        cbxItemDespesa.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbxItemDespesa.setForeground(new Color(0, 0, 102));
        cbxItemDespesa.setName("TIPO_JULGAMENTO"); // NOI18N

        jLabel114.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel114.setText("Classificação econômica da despesa - subitem:");

        chkAssessoria.setBackground(new Color(255, 255, 255));
        chkAssessoria.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkAssessoria.setText("Assessorias ou consultorias técnicas");
        chkAssessoria.setName(""); // NOI18N

        chkPericia.setBackground(new Color(255, 255, 255));
        chkPericia.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkPericia.setText("Perícias e avaliações");
        chkPericia.setName(""); // NOI18N

        chkProjetoBasico.setBackground(new Color(255, 255, 255));
        chkProjetoBasico.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkProjetoBasico.setText("Elaboração de Projeto Básico ou Projeto Executivo");
        chkProjetoBasico.setName(""); // NOI18N

        chkEstudos.setBackground(new Color(255, 255, 255));
        chkEstudos.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkEstudos.setText("Estudos de Impacto Ambiental");
        chkEstudos.setName(""); // NOI18N

        chkOutros.setBackground(new Color(255, 255, 255));
        chkOutros.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkOutros.setText("Outros");
        chkOutros.setName(""); // NOI18N

        chkEnsaios.setBackground(new Color(255, 255, 255));
        chkEnsaios.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkEnsaios.setText("Ensaios tecnológicos");
        chkEnsaios.setName(""); // NOI18N

        chkAerofotogrametrico.setBackground(new Color(255, 255, 255));
        chkAerofotogrametrico.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkAerofotogrametrico.setText("Levantamento aerofotogramétrico");
        chkAerofotogrametrico.setName(""); // NOI18N

        chkConstrucao.setBackground(new Color(255, 255, 255));
        chkConstrucao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkConstrucao.setText("Construção, reforma ou ampliação de:");
        chkConstrucao.setName(""); // NOI18N
        // Third parent checkbox; its handler toggles panelConstrucao.
        chkConstrucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkConstrucaoActionPerformed(evt);
            }
        });

        // Sub-item panel for chkConservacao. Its ten Cs boxes mirror the Ct set in panelConstrucao
        // and map to the CS_ columns.
        panelConservacao.setBackground(new Color(255, 255, 255));
        panelConservacao.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        chkCsAdutora.setBackground(new Color(255, 255, 255));
        chkCsAdutora.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsAdutora.setText("Adutoras, estações de tratamento e redes de distribuição de água");
        chkCsAdutora.setName(""); // NOI18N

        chkCsBarragens.setBackground(new Color(255, 255, 255));
        chkCsBarragens.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsBarragens.setText("Barragens");
        chkCsBarragens.setName(""); // NOI18N

        chkCsEdificacoes.setBackground(new Color(255, 255, 255));
        chkCsEdificacoes.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsEdificacoes.setText("Edificações");
        chkCsEdificacoes.setName(""); // NOI18N

        chkCsObras.setBackground(new Color(255, 255, 255));
        chkCsObras.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsObras.setText("Obras de saneamento, drenagem e irrigação");
        chkCsObras.setName(""); // NOI18N

        chkCsPontes.setBackground(new Color(255, 255, 255));
        chkCsPontes.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsPontes.setText("Pontes e viadutos");
        chkCsPontes.setName(""); // NOI18N

        chkCsRodovias.setBackground(new Color(255, 255, 255));
        chkCsRodovias.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsRodovias.setText("Rodovias");
        chkCsRodovias.setName(""); // NOI18N

        chkCsResiduos.setBackground(new Color(255, 255, 255));
        chkCsResiduos.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsResiduos.setText("Sistemas de tratamento de resíduos sólidos, incluindo aterros sanitários e usinas de compostagem");
        chkCsResiduos.setName(""); // NOI18N

        chkCsTuneis.setBackground(new Color(255, 255, 255));
        chkCsTuneis.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsTuneis.setText("Túneis");
        chkCsTuneis.setName(""); // NOI18N

        chkCsTrilhos.setBackground(new Color(255, 255, 255));
        chkCsTrilhos.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsTrilhos.setText("Trilhos e Veículos sobre Trilhos");
        chkCsTrilhos.setName(""); // NOI18N

        chkCsVias.setBackground(new Color(255, 255, 255));
        chkCsVias.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkCsVias.setText("Vias públicas");
        chkCsVias.setName(""); // NOI18N

        GroupLayout panelConservacaoLayout = new GroupLayout(panelConservacao);
        panelConservacao.setLayout(panelConservacaoLayout);
        // Same two-column arrangement as panelConstrucao, with a slightly smaller trailing gap.
        panelConservacaoLayout.setHorizontalGroup(
            panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConservacaoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCsBarragens)
                    .add(chkCsEdificacoes)
                    .add(chkCsObras)
                    .add(chkCsPontes)
                    .add(chkCsAdutora))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCsResiduos)
                    .add(chkCsRodovias)
                    .add(chkCsTrilhos)
                    .add(chkCsTuneis, GroupLayout.PREFERRED_SIZE, 295, GroupLayout.PREFERRED_SIZE)
                    .add(chkCsVias, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                .add(44, 44, 44))
        );
        panelConservacaoLayout.setVerticalGroup(
            panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConservacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelConservacaoLayout.createSequentialGroup()
                        .add(chkCsRodovias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsResiduos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsTrilhos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsTuneis, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsVias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(panelConservacaoLayout.createSequentialGroup()
                        .add(chkCsAdutora, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsBarragens, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsEdificacoes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsObras, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsPontes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        jLabel134.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel134.setText("Tipo de execução:");

        // Regime combo; preencherRegime supplies its items after this method returns.
        cbTipoExecucao.setBackground(new Color(250, 250, 255));
        cbTipoExecucao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbTipoExecucao.setForeground(new Color(0, 0, 102));
        cbTipoExecucao.setName("TIPO_JULGAMENTO"); // NOI18N

        chkEstudosViabilidade.setBackground(new Color(255, 255, 255));
        chkEstudosViabilidade.setFont(new Font("Dialog", 1, 11)); // NOI18N
        chkEstudosViabilidade.setText("Estudos de Viabilidade Tecnica e Economica");
        chkEstudosViabilidade.setName(""); // NOI18N

        jLabel115.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel115.setText("Classificação econômica da receita - subitem:");

        // Revenue class combo; shown instead of the expense combo whenever the type index is not
        // 0.
        cbxItemDespesaReceita.setBackground(new Color(250, 250, 255));
        cbxItemDespesaReceita.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbxItemDespesaReceita.setForeground(new Color(0, 0, 102));
        cbxItemDespesaReceita.setName("TIPO_JULGAMENTO"); // NOI18N

        jLabel117.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel117.setText("Tipo de classificação econômica:");

        cbTipoClassificacaoEconomica.setBackground(new Color(250, 250, 255));
        cbTipoClassificacaoEconomica.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbTipoClassificacaoEconomica.setForeground(new Color(0, 0, 102));
        cbTipoClassificacaoEconomica.setName("TIPO_JULGAMENTO"); // NOI18N
        // Swaps the visible classification pair whenever the type combo fires an action event,
        // programmatic selections during load included.
        cbTipoClassificacaoEconomica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTipoClassificacaoEconomicaActionPerformed(evt);
            }
        });

        // Horizontal layout: one leading column 21 pixels in, holding the panels and checkboxes.
        // Within it sit two inner columns of study checkboxes, and a right-aligned label column
        // beside the combos.
        GroupLayout jPanel38Layout = new GroupLayout(jPanel38);
        jPanel38.setLayout(jPanel38Layout);
        jPanel38Layout.setHorizontalGroup(
            jPanel38Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel38Layout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jPanel38Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel45, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(panelConservacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(panelConserto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(panelConstrucao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(chkAssessoria)
                    .add(chkAuditoria)
                    .add(chkConstrucao)
                    .add(chkConservacao)
                    .add(chkConserto, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel38Layout.createSequentialGroup()
                        .add(jPanel38Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkEnsaios)
                            .add(chkEstudos)
                            .add(chkProjetoBasico)
                            .add(chkAerofotogrametrico)
                            .add(chkEstudosViabilidade))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel38Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(chkTopografico)
                            .add(chkPericia)
                            .add(chkSondagem)
                            .add(chkOutros)))
                    .add(jPanel38Layout.createSequentialGroup()
                        .add(jPanel38Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel115)
                            .add(jLabel114)
                            .add(jLabel134)
                            .add(jLabel117))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel38Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(cbxItemDespesaReceita, 0, 536, Short.MAX_VALUE)
                            .add(cbTipoExecucao, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                            .add(cbxItemDespesa, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(cbTipoClassificacaoEconomica, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(337, Short.MAX_VALUE))
        );
        // Vertical order from the top: Assessoria, Auditoria, Conserto with its panel, Conservação
        // with its panel, Construção with its panel, the study checkboxes in two columns,
        // Aerofotogramétrico, the location panel, and then the type, expense, revenue and regime
        // rows, followed by a fixed 1148-pixel gap.
        jPanel38Layout.setVerticalGroup(
            jPanel38Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel38Layout.createSequentialGroup()
                .addContainerGap()
                .add(chkAssessoria, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkAuditoria, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkConserto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelConserto, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkConservacao, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelConservacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkConstrucao, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(panelConstrucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12)
                .add(jPanel38Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel38Layout.createSequentialGroup()
                        .add(chkProjetoBasico, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkEnsaios, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkEstudos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel38Layout.createSequentialGroup()
                        .add(chkTopografico, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkOutros, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkPericia, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel38Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(chkSondagem, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                            .add(chkEstudosViabilidade, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkAerofotogrametrico, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel45, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(jPanel38Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel117, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(cbTipoClassificacaoEconomica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel38Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel114, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(cbxItemDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel38Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel115, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(cbxItemDespesaReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel38Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel134, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(cbTipoExecucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(1148, 1148, 1148))
        );

        // jPanel38 becomes the scroll pane's view, and the scroll pane fills the form's center.
        tabLoteItem.setViewportView(jPanel38);

        add(tabLoteItem, BorderLayout.CENTER);
    }

    /**
     * Shows panelConserto only when chkAssessoria is visible, the engineering signal set by
     * mostraEscondeEngenharia, and chkConserto is checked. The event is not read, so callers pass
     * null to recompute after loading or a mode change.
     */
    private void chkConsertoActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkConsertoActionPerformed
    {//GEN-HEADEREND:event_chkConsertoActionPerformed
        // isVisible reports the checkbox's own flag, not whether an ancestor is showing, so this
        // works before the form is on screen.
        this.panelConserto.setVisible(this.chkAssessoria.isVisible() && this.chkConserto.isSelected());
    }//GEN-LAST:event_chkConsertoActionPerformed

    /**
     * Same rule as chkConsertoActionPerformed, applied to chkConservacao and panelConservacao.
     */
    private void chkConservacaoActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkConservacaoActionPerformed
    {//GEN-HEADEREND:event_chkConservacaoActionPerformed
        this.panelConservacao.setVisible(this.chkAssessoria.isVisible() && this.chkConservacao.isSelected());
    }//GEN-LAST:event_chkConservacaoActionPerformed

    /**
     * Same rule again, for chkConstrucao and panelConstrucao.
     */
    private void chkConstrucaoActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkConstrucaoActionPerformed
    {//GEN-HEADEREND:event_chkConstrucaoActionPerformed
        this.panelConstrucao.setVisible(this.chkAssessoria.isVisible() && this.chkConstrucao.isSelected());
    }//GEN-LAST:event_chkConstrucaoActionPerformed

    /**
     * Runs on every show event of this form, not just the first.
     */
    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        // no RCMS constructor there is no prestacao
        if (this.prestacao != null)
        {
            this.prestacao.setAba(1);
        }
    }//GEN-LAST:event_formComponentShown

    private void chkSondagemActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkSondagemActionPerformed
    {//GEN-HEADEREND:event_chkSondagemActionPerformed
    }//GEN-LAST:event_chkSondagemActionPerformed
    
    /**
     * Index 0 (Despesa) shows the expense label and combo and hides the revenue pair. Any other
     * index, including -1 with nothing chosen, shows the revenue pair instead. Only visibility
     * changes; the hidden combo keeps its selection, and the save methods still write it.
     */
    private void cbTipoClassificacaoEconomicaActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbTipoClassificacaoEconomicaActionPerformed
    {//GEN-HEADEREND:event_cbTipoClassificacaoEconomicaActionPerformed
        // Computed once, so each pair is always the opposite of the other.
        boolean exibir = (this.cbTipoClassificacaoEconomica.getSelectedIndex() == 0);
        jLabel114.setVisible(exibir);
        cbxItemDespesa.setVisible(exibir);
        jLabel115.setVisible(!exibir);
        cbxItemDespesaReceita.setVisible(!exibir);
    }//GEN-LAST:event_cbTipoClassificacaoEconomicaActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox chkAerofotogrametrico;
    private JCheckBox chkAlarme;
    /**
     * Besides its own flag, this checkbox's visibility serves as the engineering-mode signal read
     * by the three parent handlers.
     */
    private JCheckBox chkAssessoria;
    private JCheckBox chkAuditoria;
    private JCheckBox chkClimatizacao;
    private JCheckBox chkConserto;
    private JCheckBox chkConservacao;
    private JCheckBox chkConstrucao;
    private JCheckBox chkControleAcesso;
    private JCheckBox chkCsAdutora;
    private JCheckBox chkCsBarragens;
    private JCheckBox chkCsEdificacoes;
    private JCheckBox chkCsObras;
    private JCheckBox chkCsPontes;
    private JCheckBox chkCsResiduos;
    private JCheckBox chkCsRodovias;
    private JCheckBox chkCsTrilhos;
    private JCheckBox chkCsTuneis;
    private JCheckBox chkCsVias;
    private JCheckBox chkCtAdutora;
    private JCheckBox chkCtBarragens;
    private JCheckBox chkCtEdificacoes;
    private JCheckBox chkCtObras;
    private JCheckBox chkCtPontes;
    private JCheckBox chkCtResiduos;
    private JCheckBox chkCtRodovias;
    private JCheckBox chkCtTrilhos;
    private JCheckBox chkCtTuneis;
    private JCheckBox chkCtVias;
    private JCheckBox chkElevadores;
    private JCheckBox chkEnsaios;
    private JCheckBox chkEstudos;
    private JCheckBox chkEstudosViabilidade;
    private JCheckBox chkIncendio;
    private JCheckBox chkInstalacaoEletrica;
    private JCheckBox chkOutros;
    private JCheckBox chkPaisagismo;
    private JCheckBox chkPericia;
    private JCheckBox chkProjetoBasico;
    private JCheckBox chkProtecao;
    private JCheckBox chkSinalizacao;
    private JCheckBox chkSondagem;
    private JCheckBox chkSupervisao;
    private JCheckBox chkTelefonia;
    private JCheckBox chkTopografico;
    private JCheckBox chkVentilacao;
    /**
     * These combos hold Valor items; the load methods select them with value-only probe objects.
     */
    private JComboBox<Valor> cbTipoClassificacaoEconomica;
    private JComboBox<Valor> cbTipoExecucao;
    private JComboBox<Valor> cbxItemDespesa;
    private JComboBox<Valor> cbxItemDespesaReceita;
    private JLabel jLabel112;
    private JLabel jLabel113;
    private JLabel jLabel114;
    private JLabel jLabel115;
    private JLabel jLabel116;
    private JLabel jLabel117;
    private JLabel jLabel134;
    /**
     * Main content panel; checkBoxesValidos scans only its direct children.
     */
    private JPanel jPanel38;
    private JPanel jPanel45;
    /**
     * Sub-item panels; subCheckBoxesValidos scans the ones whose parent box is checked.
     */
    private JPanel panelConserto;
    private JPanel panelConservacao;
    private JPanel panelConstrucao;
    private JScrollPane tabLoteItem;
    /**
     * Latitude and longitude fields carry the nine-slot mask set in the constructors.
     */
    private EddyFormattedTextField txtLatitude;
    private JTextField txtLocalObra;
    private EddyFormattedTextField txtLongitude;
    // End of variables declaration//GEN-END:variables

}
