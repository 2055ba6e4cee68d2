/*
 * Copies budget structures into the year held in exercicio for the órgão held in orgao, driven by
 * the checkboxes of a Swing dialog. Revenue and expense classification trees come from exercicio -
 * 1, while expense fichas, revenue fichas and revenue legislação come from the year picked in
 * txtExercicio, or exercicio - 1 when none is picked. The Importar button calls importar, which
 * runs the ticked steps in the order receitas, despesas, fichas de despesa, fichas de receita,
 * legislação over the connection transacao opened by the constructor; the ficha and despesa steps
 * roll it back through desfazer when they fail. Year-specific methods apply lists of
 * classification changes (renames, deletions, insertions) and rebuild missing parent levels from
 * code prefixes. Many helpers take their own connections from acesso and commit there, so a
 * rollback of transacao does not undo their work.
 */
package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import entidades.ficha.FichaDespesa;
import entidades.ficha.Programa;
import entidades.ficha.Projeto;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import entidades.ficha.FichaReceita;
import eddydata.modelo.janela.DlgProgresso;
import java.sql.PreparedStatement;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JOptionPane;
import comum.Funcao;
import comum.contabil.abertura.novasreceitas2023.AlteracaoReceitas2023;
import comum.contabil.abertura.novasreceitas2023.NovasReceitas2023Nivel1;
import comum.contabil.abertura.novasreceitas2023.NovasReceitas2023Nivel2;
import comum.contabil.abertura.novasreceitas2023.NovasReceitas2023Nivel3;
import comum.contabil.abertura.novasreceitas2023.NovasReceitas2023Nivel4;
import comum.contabil.abertura.novasreceitas2023.NovasReceitas2023Nivel5;
import comum.basedados.Conversao2008para2009;
import eddydata.usuario.v2.DlgSysdbaFirebird;
import java.io.IOException;
import componente.EddyDataSource;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog state is split between constructor arguments kept in fields and checkboxes read by
 * importar. Several helpers filter by the field exercicio even when they also receive a year
 * argument, so the field is the year most queries actually use.
 */
public class DlgImportarOrcamento extends HotkeyDialog {
    
    /**
     * Connection opened once per dialog by acesso.novaTransacao and shared by the ficha,
     * legislação and classification-copy steps. Commits happen inside those steps and desfazer
     * rolls it back. removerDespesas replaces it with a new transaction once the user confirms
     * deletions, so later steps run on that new connection.
     */
    private Connection transacao;
    private Acesso acesso;
    /**
     * Receita codes that getReceita2019 could not resolve, each stored as its first ten characters
     * plus "000 - Ficha" and the ficha number. importarFichasReceita resets it before its loop,
     * and the collected entries are shown in one alert afterwards.
     */
    private List<String> receitasNaoEncontradas;
    /**
     * Despesa codes for which getDespesa found no level-4 row in exercicio. importarFichasDespesa
     * resets it and lists the entries in one alert after its loop.
     */
    private List<String> despesasNaoEncontradas;
    /**
     * Target year: inserted rows get this ID_EXERCICIO, and the classification copies read their
     * source rows from exercicio - 1.
     */
    private int exercicio;
    /**
     * Órgão code written to ID_ORGAO of fichas, projects, units and legislação, and used to select
     * the source fichas.
     */
    private String orgao;
    /**
     * Reference string compared with the literals "042020" and "012020" to choose which 2020
     * expense and revenue adjustments run; other values skip those branches.
     */
    private String mesAno;
    private String erroUpdateNome = "";
    private JButton btnCancelar;
    private JButton btnImportar;
    private JCheckBox ckDespesa;
    private JCheckBox ckFichaDespesa;
    private JCheckBox ckFichaDespesaAtu;
    private JCheckBox ckFichaReceita;
    private JCheckBox ckFichaReceitaAtu;
    private JCheckBox ckLegislacao;
    private JCheckBox ckReceita;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    /**
     * Earlier years listed by preencherExercicios. When nothing is selected, the ficha and
     * legislação steps fall back to exercicio - 1 as their source year.
     */
    private JComboBox txtExercicio;
    
    /**
     * Creates new form DlgImportarOrcamento
     */
    public DlgImportarOrcamento(Frame parent, boolean modal, Acesso acesso, int exercicio, String orgao, String mesAno) {
        super(parent, modal);
        // initComponents must run first because preencherExercicios adds items to the combo box it
        // creates.
        initComponents();
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.acesso = acesso;
        // The transaction stays open for the dialog's lifetime and is closed by fechar or
        // finalize.
        this.transacao = acesso.novaTransacao();
        this.mesAno = mesAno;
        
        // A failure while listing years is rethrown unchecked, so the constructor fails instead of
        // showing a dialog with an empty year list.
        try {
            preencherExercicios();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        
        centralizar();
        
        // The lists must be non-null before atualizarClassificacaoFichaRec, which adds to and
        // reads receitasNaoEncontradas without creating a new list.
        receitasNaoEncontradas = new ArrayList<>();
        despesasNaoEncontradas = new ArrayList<>();
    }

    private void fechar() {
        // The window is disposed before the connection is closed. If closing fails, the exception
        // is rethrown unchecked after the dialog is already gone.
        dispose();
        try {
            transacao.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
  /**
   * Resolves a function code to the ID_REGFUNCAO of its level-1 row. When no row matches, it shows
   * an error and returns -1 without throwing, so callers go on and write -1 into ID_REGFUNCAO or
   * into the program key.
   */
  private int getFuncao(Connection transacao, String id_funcao) throws SQLException{
        String sql = "select ID_REGFUNCAO from CONTABIL_FUNCAO where ID_FUNCAO = " + Util.quotarStr(id_funcao) + " and NIVEL = 1";
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        try{
            if(qry.next()){
                return qry.getInt(1);
            }else{
                Util.erro("Classificação da função '" + id_funcao + "' não encontrada. " + "Operação cancelada.", "");
                return -1;
            }
        }finally{
            // The finally block closes the query's statement on both the found and the not-found
            // return.
            qry.getStatement().close();
        }
    }
    /**
     * Inserts or updates the ficha's program in CONTABIL_PROGRAMA. dados is a list of {column, SQL
     * literal} pairs that Util.montarInsert or Util.montarUpdate turns into a statement. The
     * ArrayList capacity of 3 is only an initial size; the list grows to hold the four pairs.
     */
    private void importarPrograma(Connection transacao, FichaDespesa ficha, int id_exercicio) throws SQLException{
        Programa p = ficha.getPrograma();
        List dados = new ArrayList(3);
        // The function id found here is both a written column and part of the existence key, so a
        // -1 from getFuncao yields a program row keyed by -1.
        int id_regfuncao = getFuncao(transacao, p.getId_funcao());
        String[] val_campo = {"ID_REGFUNCAO", Util.parseSqlInt(id_regfuncao)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(p.getId_programa())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(p.getNome())};
        dados.add(val_campo);
        // The count uses the same three columns as the update condition below. A count of 0 leads
        // to an insert; any other count rewrites the matching rows with the same values.
        String sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = " + Util.quotarStr(p.getId_programa()) + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
        
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        qry.next();
        if(qry.getInt(1) == 0){
            sql = Util.montarInsert(dados, "CONTABIL_PROGRAMA");
        }else{
            String cond = "ID_PROGRAMA = " + Util.quotarStr(p.getId_programa()) + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROGRAMA", cond);
        }
        // The count query's statement is closed before the write runs on a second statement of the
        // same connection.
        qry.getStatement().close();
        Statement s = transacao.createStatement();
        s.executeUpdate(sql);
        s.close();
    }
    
    /**
     * Same insert-or-update pattern as importarPrograma, keyed by project id, órgão and year, and
     * writing the project name from the ficha.
     */
    private void importarProjeto(Connection transacao, FichaDespesa ficha, int id_exercicio, String id_orgao) throws SQLException{
        Projeto p = ficha.getProjeto();
        ArrayList dados = new ArrayList(3);
        String[] val_campo = {"ID_PROJETO", Util.parseSqlStr(p.getId_projeto())};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(p.getNome())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
        dados.add(val_campo);        
        // A count of 0 inserts. Otherwise the UPDATE rewrites NOME for the existing key, so the
        // source year's name replaces the current one.
        String sql = "select count(*) from CONTABIL_PROJETO where ID_PROJETO = " + Util.quotarStr(p.getId_projeto()) + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;        
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        qry.next();
        if(qry.getInt(1) == 0){
            sql = Util.montarInsert(dados, "CONTABIL_PROJETO");
        }else{
            String cond = "ID_PROJETO = " + Util.quotarStr(p.getId_projeto()) + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROJETO", cond);
        }
        
        qry.getStatement().close();
        Statement s = transacao.createStatement();
        s.executeUpdate(sql);
        s.close();
    }
    
    /**
     * Makes sure a CONTABIL_RECURSO row exists for the code before fichas reference it. Existing
     * rows are left untouched; a new one gets a generated name mentioning the órgão.
     */
    private void importarRecurso(Connection transacao, String id_recurso) throws SQLException{
        String sql = "select count(*) from CONTABIL_RECURSO where ID_RECURSO = " + Util.quotarStr(id_recurso);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        if(rs.getInt(1)==0){
            // COMP_CADASTRO is written unquoted as the text 01 followed by the year; for example,
            // 01 and 2024 give 012024.
            sql = "insert into CONTABIL_RECURSO (ID_RECURSO, NOME, COMP_CADASTRO) values (" + Util.quotarStr(id_recurso) 
                    + ", " + Util.quotarStr("Importado do órgão " + orgao) + ", 01" + exercicio + ")";
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        }
        rs.getStatement().close();
    }
    
    /**
     * Looks up the level-4 despesa row of the year held in the field exercicio. A missing code is
     * appended to despesasNaoEncontradas and 0 is returned, which the caller treats as "leave
     * ID_REGDESPESA out".
     */
    private int getDespesa(Connection transacao, String id_despesa) throws SQLException{
        String sql = "select ID_REGDESPESA from CONTABIL_DESPESA \n" +
            "where ID_DESPESA = " + Util.quotarStr(id_despesa) +
            "\nand NIVEL = 4" +
            "\nand ID_EXERCICIO = " + exercicio;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        try{
            if(qry.next()){
                return qry.getInt(1);
            }else{
                despesasNaoEncontradas.add(id_despesa);
                return 0;
            }
        }finally{
            qry.getStatement().close();
        }
    }
    
    /**
     * Writes two CONTABIL_UNIDADE rows for the ficha's unit. The first, keyed by id_parente, gets
     * TIPO_UNIDADE 'U', ID_PARENTE set to the órgão and NOME from nome_parente. The second, keyed
     * by id_unidade, gets TIPO_UNIDADE 'E' and ID_PARENTE id_parente. The parent row is written
     * first, so the child's ID_PARENTE names a row already present. The nome and id_tribunal
     * arguments apply only to the second row.
     */
    private void importarUnidade(Connection transacao, String id_unidade, int id_exercicio, String nome, String id_parente, String nome_parente, String atuacao, String legislacao, String id_tribunal) throws SQLException{
        ArrayList dados = new ArrayList(3);
        String[] val_campo = {"ID_UNIDADE", Util.parseSqlStr(id_parente)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PARENTE", Util.parseSqlStr(orgao)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(nome_parente)};
        dados.add(val_campo);
        val_campo = new String[]{"TIPO_UNIDADE", Util.parseSqlStr("U")};
        dados.add(val_campo);
        val_campo = new String[]{"ATUACAO", Util.parseSqlStr(atuacao)};
        dados.add(val_campo);
        val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(legislacao)};
        dados.add(val_campo);
        
        // ID_TRIBUNAL of the parent row comes from the same unit in the previous year; for
        // example, id_exercicio 2024 reads 2023. When no such row exists, the column is left out
        // of dados: an update keeps the stored value and an insert leaves it unset.
        int ano_anterior = id_exercicio - 1;
        String sql = "select ID_TRIBUNAL from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_parente) + " and ID_EXERCICIO = "+ano_anterior;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        if(qry.next()){
            val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(qry.getString("ID_TRIBUNAL"))};
            dados.add(val_campo);
        }
        qry.getStatement().close();
        
        // Inserts when the parent unit has no row in this year; otherwise updates it in place with
        // the same columns.
        sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_parente) + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createStatement().executeQuery(sql);
        qry.next();
        if(qry.getInt(1) == 0){
            sql = Util.montarInsert(dados, "CONTABIL_UNIDADE");
        }else{
            String cond = "ID_UNIDADE = " + Util.quotarStr(id_parente) + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_UNIDADE", cond);
        }
        qry.getStatement().close();
        Statement s = transacao.createStatement();
        s.executeUpdate(sql);
        s.close();
        
        // A fresh list for the child unit; reusing the parent's dados would carry its columns into
        // this row.
        dados = new ArrayList(3);
        val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(id_unidade)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PARENTE", Util.parseSqlStr(id_parente)};
        dados.add(val_campo);
        val_campo = new String[]{"TIPO_UNIDADE", Util.parseSqlStr("E")};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(nome)};
        dados.add(val_campo);
        // The child's ID_TRIBUNAL comes from the ficha itself rather than from the previous year.
        val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(id_tribunal)};
        dados.add(val_campo);
        val_campo = new String[]{"ATUACAO", Util.parseSqlStr(atuacao)};
        dados.add(val_campo);
        val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(legislacao)};
        dados.add(val_campo);
        
        // Same insert-or-update test as for the parent, keyed by id_unidade and year.
        sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_unidade) + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createStatement().executeQuery(sql);
        qry.next();
        if(qry.getInt(1) == 0){
            sql = Util.montarInsert(dados, "CONTABIL_UNIDADE");
        }else{
            String cond = "ID_UNIDADE = " + Util.quotarStr(id_unidade) + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_UNIDADE", cond);
        }
        qry.getStatement().close();
        s = transacao.createStatement();
        s.executeUpdate(sql);
        s.close();
    }
    
    /**
     * Writes fichas read by exportarFichaDespesa into CONTABIL_FICHA_DESPESA, first creating or
     * refreshing the rows they point to (program, project, recursos, units). With existemFichas
     * true, the update path is taken even when the ficha does not exist. An UPDATE that matches no
     * row writes nothing, so the atualização mode refreshes existing fichas and adds none.
     */
    private void importarFichasDespesa(List<FichaDespesa> fichas, boolean existemFichas) throws SQLException {
        // A new list per run, so the alert below lists only the codes missed in this call.
        despesasNaoEncontradas = new ArrayList<>();
        for(FichaDespesa f : fichas){
            // Program and project rows are written before the ficha row that names them in
            // ID_PROGRAMA and ID_PROJETO.
            importarPrograma(transacao, f, f.getId_exercicio());
            importarProjeto(transacao, f, f.getId_exercicio(), orgao);
            ArrayList dados = new ArrayList(15);            
            String[] val_campo = {"CONSORCIO", Util.parseSqlStr(f.getConsorcio())};
            dados.add(val_campo);            
            val_campo = new String[]{"CONTROLAR_COTA", Util.parseSqlStr(f.getControlarCota())};
            dados.add(val_campo); 
            val_campo = new String[]{"CONVENIO", Util.parseSqlStr(f.getConvenio())};
            dados.add(val_campo);
            val_campo = new String[]{"ENSINO", Util.parseSqlInt(f.getEnsino())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_SUBFUNCAO_SIOPE", Util.parseSqlStr(f.getId_subfuncao_siope())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_SUBCLA_SIOPE", Util.parseSqlStr(f.getId_subcla_siope())};
            dados.add(val_campo);
            // Both the aplicação and the recurso codes go through importarRecurso before use, so a
            // code that exists only in the source data gets a placeholder row.
            importarRecurso(transacao, f.getId_aplicacao());
            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);
            
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(f.getId_exercicio())};
            dados.add(val_campo);      
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);      
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(f.getPrograma().getId_programa())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PROJETO", Util.parseSqlStr(f.getProjeto().getId_projeto())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_recurso());
            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);
            // When the code has no level-4 row, getDespesa records it and returns 0, and
            // ID_REGDESPESA stays out of dados: an update keeps the current link and an insert
            // leaves it unset. The second call repeats the query only when the first one found a
            // row, so nothing is recorded twice.
            if(getDespesa(transacao, f.getId_despesa()) != 0){
                val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(getDespesa(transacao, f.getId_despesa()))};
                dados.add(val_campo);
            }
            // getFuncao returns -1 for an unknown function code after showing its error, and that
            // value is written as is.
            val_campo = new String[]{"ID_REGFUNCAO", Util.parseSqlInt(getFuncao(transacao, f.getPrograma().getId_funcao()))};
            dados.add(val_campo);
            val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(f.getId_unidade())};
            dados.add(val_campo);
            // The unit rows are written from the ficha's unit, parent unit, atuação and legislação
            // before the ficha row itself.
            importarUnidade(transacao, f.getId_unidade(), f.getId_exercicio(), f.getUnidade_nome(), f.getId_unidade_parente(), f.getNome_parente(), f.getCampo_atuacao(), f.getLegislacao(), f.getId_tribunal());
            val_campo = new String[]{"SAUDE", Util.parseSqlInt(f.getSaude())};
            dados.add(val_campo);
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            // Amounts are converted with Java's Double.toString and written without quotes; for
            // example, 1500.5 stays 1500.5 and 10000000.0 becomes 1.0E7.
            val_campo = new String[]{"VL_COTA", f.getVl_cota()+""};
            dados.add(val_campo);
            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada()+""};
            dados.add(val_campo);
            val_campo = new String[]{"FONTE_RECURSO_SICONFI", Util.quotarStr(f.getFonte_recurso_siconfi())};
            dados.add(val_campo);
            
                        
            // The existence key uses the ficha's own year, which exportarFichaDespesa sets to
            // exercicio, so source fichas land in the target year under the same ID_FICHA.
            String sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + f.getId_exercicio();
            
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // Inserts only when the ficha is absent and this is not an atualização run; every
            // other case builds an UPDATE on the same key.
            if(qry.getInt(1) == 0 && !existemFichas){
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_DESPESA");
            }else{
                String cond = "ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + f.getId_exercicio();
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_DESPESA", cond);
            }
            qry.getStatement().close();
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        }
         // One alert after the loop lists each unmatched despesa code on its own line.
         if(!despesasNaoEncontradas.isEmpty()){
            StringBuilder mensagem = new StringBuilder();
            for(String r : despesasNaoEncontradas)
                mensagem.append(r + "\n");
            Util.mensagemAlerta("Despeas não encontradas.\n" + mensagem.toString());
        }
    }
    
    /**
     * Resolves a receita code to ID_REGRECEITA at the last level used by the year: NIVEL 7 when
     * exercicio is above 2017 and NIVEL 6 otherwise (2018 gives 7, 2017 gives 6). A miss shows an
     * error and returns -1 without throwing.
     */
    private int getReceita(Connection transacao, String id_receita) throws SQLException{
        String sql = "select ID_REGRECEITA from CONTABIL_RECEITA \n" +
            "where ID_RECEITA = " + Util.quotarStr(id_receita) +
            "\nand NIVEL = " + (exercicio>2017?"7":"6") +
            "\nand ID_EXERCICIO = " + exercicio;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        try{
            if(qry.next()){
                return qry.getInt(1);
            }else{
                Util.erro("Classificação da receita '" + id_receita + "' não encontrada. " + "Operação cancelada.", "");
                return -1;
            }
        }finally{
            qry.getStatement().close();
        }
    }
    
     /**
      * Same lookup as getReceita, but a miss is collected for the final alert and 0 is returned
      * instead of showing an error per code.
      */
     private int getReceita2019(Connection transacao, String id_receita,int idFicha) throws SQLException{
        String sql = "select ID_REGRECEITA from CONTABIL_RECEITA \n" +
            "where ID_RECEITA = " + Util.quotarStr(id_receita) +
            "\nand NIVEL = " + (exercicio>2017?"7":"6") +
            "\nand ID_EXERCICIO = " + exercicio;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        try{
            if(qry.next()){
                return qry.getInt(1);
            }else{
                // The entry keeps the first ten characters and appends 000; for example, code
                // 12345678901 for ficha 15 is listed as 1234567890000 - Ficha 15. A code shorter
                // than ten characters makes subSequence throw StringIndexOutOfBoundsException.
                receitasNaoEncontradas.add(id_receita.subSequence(0, 10)+"000 - Ficha "+idFicha);
                return 0;
            }
        }finally{
            qry.getStatement().close();
        }
    
    } 
      
   

    /**
     * Writes receita fichas into CONTABIL_FICHA_RECEITA for exercicio and orgao. The order in
     * which pairs are added to dados matters, because the update branch removes entries by
     * position; adding a column before VL_ORCADA shifts those positions.
     */
    private void importarFichasReceita(List<FichaReceita> fichas, boolean existemFichas) throws SQLException {
        // Reset per run so the alert after the loop reflects this call.
        receitasNaoEncontradas = new ArrayList<String>();
        for (FichaReceita f : fichas) {
            // Positions used by the update branch: 0 ENSINO, 1 ID_APLICACAO, 2 ID_FICHA, 3
            // ID_REGRECEITA, 4 ID_RECURSO, 5 SAUDE, 6 TIPO_FICHA, 7 VL_ORCADA.
            ArrayList dados = new ArrayList(15);
            String[] val_campo = {"ENSINO", Util.parseSqlInt(f.getEnsino())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_aplicacao());
            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);
            // From 2019 on, an unresolved code gets ID_REGRECEITA 0 and is listed in the final
            // alert. Before 2019, getReceita shows an error per code and the value written is -1.
            if (exercicio >= 2019) {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita2019(transacao, f.getId_receita(), f.getId_ficha()))};
            dados.add(val_campo);
            } else {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
            dados.add(val_campo);
            }
            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_recurso());
            val_campo = new String[]{"SAUDE", Util.parseSqlInt(f.getSaude())};
            dados.add(val_campo);
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
            dados.add(val_campo);
            val_campo = new String[]{"FONTE_RECURSO_SICONFI", Util.parseSqlStr(f.getFonte_recurso_siconfi())};
            dados.add(val_campo);
            val_campo = new String[]{"CONVENIO", Util.parseSqlStr(f.getConvenio())};
            dados.add(val_campo);
            val_campo = new String[]{"REDUTOR", Util.parseSqlStr(f.getRedutor())};
            dados.add(val_campo);
            val_campo = new String[]{"IS_ATIVO", Util.parseSqlStr(f.getIs_ativo())};
            dados.add(val_campo);
            val_campo = new String[]{"ARTIGO_162", Util.parseSqlStr(f.getArtigo_162())};
            dados.add(val_campo);
            val_campo = new String[]{"RETENCAO", Util.parseSqlStr(f.getRetencao())};
            dados.add(val_campo);
            val_campo = new String[]{"EXIGE_CREDOR", Util.parseSqlStr(f.getExige_credor())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_CONVENIO", Util.parseSqlStr(f.getId_convenio())};
            dados.add(val_campo);
            val_campo = new String[]{"IS_SIOPE", Util.parseSqlStr(f.getIs_siope())};
            dados.add(val_campo);
            val_campo = new String[]{"IS_SIOPS", Util.parseSqlStr(f.getIs_siops())};
            dados.add(val_campo);
            String sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // importarFichasReceitas passes existemFichas false, so absent fichas are inserted; a
            // true value would route them to an UPDATE that matches no row.
            if (qry.getInt(1) == 0 && !existemFichas) {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else {
                String cond = "ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
                // na atualização, VL_ORCADA (índice 7) é mantido e ID_REGRECEITA (índice 3) é recalculado
                dados.remove(7);
                // Index 7 is removed before index 3. Removing 3 first would shift VL_ORCADA to 6,
                // and the second removal would then drop ID_EXERCICIO instead.
                dados.remove(3);
                // The receita is looked up again and appended at the end, so the UPDATE carries a
                // freshly computed ID_REGRECEITA while the stored VL_ORCADA is kept.
                if (exercicio >= 2019) {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita2019(transacao, f.getId_receita(), f.getId_ficha()))};
            dados.add(val_campo);
            } else {
                val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
                dados.add(val_campo);
            }
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }
            qry.getStatement().close();
            Statement s = transacao.createStatement();
            // The generated statement is printed before the exception is rethrown, so the caller's
            // rollback and error dialog still receive the SQLException itself.
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                System.out.println(sql);
                throw ex;
            }
            s.close();
        }
        // One alert after the loop lists every unresolved code, one per line.
        if (!receitasNaoEncontradas.isEmpty()) {
            StringBuilder mensagem = new StringBuilder();
            for (String r : receitasNaoEncontradas) {
                mensagem.append(r + "\n");
            }
            Util.mensagemAlerta("Receitas não encontradas.\n" + mensagem.toString());
        }
    }

    /**
     * Reads the receita fichas of the source year and órgão into the caller's list. The ID_RECEITA
     * placed in each ficha is the code mapped through CONTABIL_RECEITA_ANTERIOR for the following
     * year when such a mapping exists, and the source code otherwise, so importarFichasReceita can
     * resolve it in the target year.
     */
    private void exportarFichasReceita(List<FichaReceita> fichas) throws SQLException {
        // No selection in txtExercicio means the year before exercicio; otherwise the selected
        // item is parsed as an integer.
        int idExercicio = txtExercicio.getSelectedItem() == null ? exercicio - 1
                : Util.extrairInteiro(txtExercicio.getSelectedItem());
        String sql = "";
        // Yes restricts the query to fichas that have at least one CONTABIL_LANCTO_RECEITA row in
        // the source year; No takes every ficha of the órgão.
        if (Util.confirmado("Deseja realizar a importação somente das fichas de receita\n"
                + "com movimento no exercício anterior?")) {
            // DISTINCT collapses the repeats that the join with lançamentos produces, one per
            // lançamento. The left joins look for a mapping row of year source + 1 whose
            // ID_RECEITA equals the old code and take the receita it points to; for example,
            // source 2023 looks for mappings of 2024. COALESCE falls back to the old code when
            // there is no mapping.
            sql = "SELECT DISTINCT FR.ID_FICHA, FR.TIPO_FICHA, FR.ID_RECURSO as RECURSO, FR.ID_APLICACAO as APLICACAO, "
                    + "COALESCE (ra.ID_RECEITA, REC.ID_RECEITA) AS ID_RECEITA, \n"
                    + "FR.VL_ORCADA, FR.ENSINO, FR.SAUDE, FR.FONTE_RECURSO_SICONFI, FR.REDUTOR, FR.CONVENIO, FR.IS_ATIVO, FR.ARTIGO_162,\n"
                    + "FR.RETENCAO, FR.EXIGE_CREDOR, FR.ID_CONVENIO, FR.IS_SIOPS, FR.IS_SIOPE from CONTABIL_FICHA_RECEITA FR\n"
                    + "INNER JOIN CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FR.ID_FICHA AND LR.ID_EXERCICIO = FR.ID_EXERCICIO AND LR.ID_ORGAO = FR.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_RECEITA_ANTERIOR a ON a.ID_RECEITA = rec.ID_RECEITA AND a.ID_EXERCICIO = fr.ID_EXERCICIO + 1 \n"
                    + "LEFT JOIN CONTABIL_RECEITA ra ON ra.ID_REGRECEITA = a.ID_REGRECEITA AND a.ID_EXERCICIO = ra.ID_EXERCICIO \n"
                    + "WHERE FR.ID_EXERCICIO = " + idExercicio + " AND FR.ID_ORGAO = " + Util.quotarStr(orgao);
        } else {
            // Same columns and receita mapping as above, without the lançamento join, so fichas
            // without movement are included.
            sql = "SELECT FR.ID_FICHA, FR.TIPO_FICHA, FR.ID_RECURSO as RECURSO, FR.ID_APLICACAO as APLICACAO, "
                    + "COALESCE (ra.ID_RECEITA, REC.ID_RECEITA) AS ID_RECEITA, "
                    + "FR.VL_ORCADA, FR.ENSINO, FR.SAUDE, FR.FONTE_RECURSO_SICONFI, FR.REDUTOR, FR.CONVENIO, "
                    + "FR.IS_ATIVO, FR.ARTIGO_162, FR.RETENCAO, FR.EXIGE_CREDOR, FR.ID_CONVENIO, FR.IS_SIOPS, FR.IS_SIOPE from CONTABIL_FICHA_RECEITA FR\n"
                    + "INNER JOIN CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA_ANTERIOR a ON a.ID_RECEITA = rec.ID_RECEITA AND a.ID_EXERCICIO = fr.ID_EXERCICIO + 1 \n"
                    + "LEFT JOIN contabil_receita ra ON ra.ID_REGRECEITA = a.ID_REGRECEITA AND a.ID_EXERCICIO = ra.ID_EXERCICIO  "
                    + "where FR.ID_EXERCICIO = " + idExercicio + " and FR.ID_ORGAO = " + Util.quotarStr(orgao);
        }
        System.out.println("SQL para buscar as fichas de receita: "
                + "\n" + sql);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        while (rs.next()) {
            FichaReceita ficha = new FichaReceita();
            ficha.setId_ficha(rs.getInt("ID_FICHA"));
            ficha.setTipo_ficha(rs.getString("TIPO_FICHA"));
            ficha.setId_recurso(rs.getString("RECURSO"));
            ficha.setId_aplicacao(rs.getString("APLICACAO"));
            // This is the mapped or source code, not an ID_REGRECEITA; the target-year id is
            // resolved later by getReceita or getReceita2019.
            ficha.setId_receita(rs.getString("ID_RECEITA"));
            ficha.setVl_orcada(rs.getDouble("VL_ORCADA"));
            ficha.setEnsino(rs.getInt("ENSINO"));
            ficha.setSaude(rs.getInt("SAUDE"));
            ficha.setFonte_recurso_siconfi(rs.getString("FONTE_RECURSO_SICONFI"));
            ficha.setRedutor(rs.getString("REDUTOR"));
            ficha.setConvenio(rs.getString("CONVENIO"));
            ficha.setIs_ativo(rs.getString("IS_ATIVO"));
            ficha.setArtigo_162(rs.getString("ARTIGO_162"));
            ficha.setRetencao(rs.getString("RETENCAO"));
            ficha.setExige_credor(rs.getString("EXIGE_CREDOR"));
            ficha.setId_convenio(rs.getString("ID_CONVENIO"));
            ficha.setIs_siope(rs.getString("IS_SIOPE"));
            ficha.setIs_siops(rs.getString("IS_SIOPS"));
            // Rows are appended to the list passed in, so a caller reusing a list would keep
            // earlier entries.
            fichas.add(ficha);
        }
        rs.getStatement().close();
    }

    /**
     * Reads the despesa fichas of the source year and órgão, with their program, function, despesa
     * code, project and unit data, into FichaDespesa objects. All joins are inner joins, so a
     * ficha whose program, function, despesa, project, unit or parent-unit row is missing in the
     * source year is not returned.
     */
    private void exportarFichaDespesa(List<FichaDespesa> fichas) throws SQLException {
        int idExercicio = txtExercicio.getSelectedItem() == null ? exercicio - 1
                : Util.extrairInteiro(txtExercicio.getSelectedItem());
        String sql;
        if (Util.confirmado("Deseja realizar a importação somente das fichas de despesa\n"
                + "com movimento no exercício anterior?")) {
            // With the movement filter, the join with CONTABIL_EMPENHO keeps fichas that have an
            // empenho in the source year, and DISTINCT removes the repeats that one row per
            // empenho would create.
            sql = "select DISTINCT FD.ID_FICHA, PR.ID_PROGRAMA, F.ID_FUNCAO, PR.NOME as PROGRAMA, FD.ID_UNIDADE, FD.ID_RECURSO, "
                    + "D.ID_DESPESA, FD.ID_PROJETO, PJ.NOME as PROJETO, \n"
                    + "FD.ID_APLICACAO, FD.VL_ORCADA, FD.TIPO_FICHA, FD.CONVENIO, FD.CONSORCIO, FD.CONTROLAR_COTA, FD.ID_EXERCICIO, FD.VL_COTA, FD.ENSINO, FD.SAUDE, \n"
                    + "U.NOME as NOME_UNIDADE, UP.ID_UNIDADE as ID_UNIDADE_PARENTE, UP.NOME as UNIDADE_PARENTE, U.ATUACAO, U.LEGISLACAO, U.ID_TRIBUNAL, \n"
                    + "FD.FONTE_RECURSO_SICONFI,FD.ID_SUBFUNCAO_SIOPE, FD.ID_SUBCLA_SIOPE FROM CONTABIL_FICHA_DESPESA FD \n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FD.ID_PROGRAMA AND PR.ID_REGFUNCAO = FD.ID_REGFUNCAO AND FD.ID_EXERCICIO = PR.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_EMPENHO CE ON CE.ID_FICHA = FD.ID_FICHA AND CE.ID_EXERCICIO = FD.ID_EXERCICIO AND CE.ID_ORGAO = FD.ID_ORGAO \n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                    + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO \n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO \n"
                    + "inner join CONTABIL_UNIDADE UP on UP.ID_UNIDADE = U.ID_PARENTE and UP.ID_EXERCICIO = U.ID_EXERCICIO \n"
                    + "where FD.ID_ORGAO = " + Util.quotarStr(orgao) + " and FD.ID_EXERCICIO = " + idExercicio;
        } else {
            // Without the empenho join, every ficha of the órgão in the source year is read,
            // subject to the other joins.
            sql = "select FD.ID_FICHA, PR.ID_PROGRAMA, F.ID_FUNCAO, PR.NOME as PROGRAMA, FD.ID_UNIDADE, FD.ID_RECURSO, D.ID_DESPESA, FD.ID_PROJETO, PJ.NOME as PROJETO, FD.ID_APLICACAO, FD.VL_ORCADA, "
                    + "FD.TIPO_FICHA, FD.CONVENIO, FD.CONSORCIO, FD.CONTROLAR_COTA, FD.ID_EXERCICIO, FD.VL_COTA, FD.ENSINO, FD.SAUDE, U.NOME as NOME_UNIDADE, UP.ID_UNIDADE as ID_UNIDADE_PARENTE, "
                    + "UP.NOME as UNIDADE_PARENTE, U.ATUACAO, U.LEGISLACAO, U.ID_TRIBUNAL, FD.FONTE_RECURSO_SICONFI,FD.ID_SUBFUNCAO_SIOPE, FD.ID_SUBCLA_SIOPE from CONTABIL_FICHA_DESPESA FD\n"
                    + "inner join CONTABIL_PROGRAMA PR on PR.ID_PROGRAMA = FD.ID_PROGRAMA and PR.ID_REGFUNCAO = FD.ID_REGFUNCAO and FD.ID_EXERCICIO = PR.ID_EXERCICIO\n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE UP on UP.ID_UNIDADE = U.ID_PARENTE and UP.ID_EXERCICIO = U.ID_EXERCICIO\n"
                    + "where FD.ID_ORGAO = " + Util.quotarStr(orgao) + " and "
                    + "FD.ID_EXERCICIO = " + idExercicio;
        }
        System.out.println("SQL para buscar as fichas de despesa: \n" + sql);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int i = 0;
        while (rs.next()) {
            Programa programa = new Programa();
            Projeto projeto = new Projeto();
            FichaDespesa ficha = new FichaDespesa();
            ficha.setId_ficha(rs.getInt("ID_FICHA"));
            programa.setId_funcao(rs.getString("ID_FUNCAO"));
            programa.setId_programa(rs.getString("ID_PROGRAMA"));
            programa.setNome(rs.getString("PROGRAMA"));
            ficha.setPrograma(programa);
            ficha.setId_unidade(rs.getString("ID_UNIDADE"));
            ficha.setUnidade_nome(rs.getString("NOME_UNIDADE"));
            ficha.setId_despesa(rs.getString("ID_DESPESA"));
            projeto.setId_projeto(rs.getString("ID_PROJETO"));
            projeto.setNome(rs.getString("PROJETO"));
            ficha.setProjeto(projeto);
            ficha.setId_aplicacao(rs.getString("ID_APLICACAO"));
            ficha.setId_recurso(rs.getString("ID_RECURSO"));
            ficha.setVl_orcada(rs.getDouble("VL_ORCADA"));
            ficha.setTipo_ficha(rs.getString("TIPO_FICHA"));
            ficha.setConvenio(rs.getString("CONVENIO"));
            ficha.setConsorcio(rs.getString("CONSORCIO"));
            ficha.setControlarCota(rs.getString("CONTROLAR_COTA"));
            ficha.setVl_cota(rs.getDouble("VL_COTA"));
            ficha.setEnsino(rs.getInt("ENSINO"));
            ficha.setSaude(rs.getInt("SAUDE"));
            // The year is set to the target exercicio rather than the source year, so
            // importarFichasDespesa writes and keys the fichas in the target year.
            ficha.setId_exercicio(exercicio);
            ficha.setId_unidade_parente(rs.getString("ID_UNIDADE_PARENTE"));
            ficha.setNome_parente(rs.getString("UNIDADE_PARENTE"));
            ficha.setCampo_atuacao(rs.getString("ATUACAO"));
            ficha.setLegislacao(rs.getString("LEGISLACAO"));
            ficha.setId_tribunal(rs.getString("ID_TRIBUNAL"));
            ficha.setFonte_recurso_siconfi(rs.getString("FONTE_RECURSO_SICONFI"));
            ficha.setId_subfuncao_siope(rs.getString("ID_SUBFUNCAO_SIOPE"));
            ficha.setId_subcla_siope(rs.getString("ID_SUBCLA_SIOPE"));

            fichas.add(ficha);
        }
        rs.getStatement().close();
    }

    /**
     * Atualização variant for receita fichas: writes only ID_FICHA, ID_REGRECEITA, TIPO_FICHA,
     * year and órgão. Existing fichas keep their other columns, such as VL_ORCADA. A ficha absent
     * in the target year is inserted with just these five columns.
     */
    private void atualizarClassificacaoFichaRec(List<FichaReceita> fichas) throws SQLException {
        for (FichaReceita f : fichas) {
            ArrayList dados = new ArrayList(15);
            String[] val_campo = {"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);
            // From 2019 on, unresolved codes are added to receitasNaoEncontradas and shown by the
            // alert after the loop; this method does not reset that list.
            if (exercicio >= 2019) {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita2019(transacao, f.getId_receita(), f.getId_ficha()))};
            dados.add(val_campo);
            } else {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
            dados.add(val_campo);
            }
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
            dados.add(val_campo);
            String sql;
            String cond;
            sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // Unlike importarFichasReceita, there is no existemFichas flag here: absent fichas are
            // always inserted.
            if (qry.getInt(1) == 0) {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else {
                cond = "ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }
            qry.getStatement().close();
            Statement s = transacao.createStatement();
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                System.out.println(sql);
                throw ex;
            }
            s.close();
        }
        if (!receitasNaoEncontradas.isEmpty()) {
            StringBuilder mensagem = new StringBuilder();
            for (String r : receitasNaoEncontradas) {
                mensagem.append(r + "\n");
            }
            Util.mensagemAlerta("Receitas não encontradas.\n" + mensagem.toString());
        }
    }

    /*
     * Applies the expense table changes required for the given exercise year.
     */
        public void atualizarDespesasAnexoII(int idExercicio, DlgProgresso dlg, String mesAno) throws SQLException, Exception {
        // Order in the 2020 branch: importarNovasDespesas adds and relinks codes, removerDespesas
        // removes obsolete ones after the user confirms, atualizarDespesas renames level-5 rows,
        // and ajustarParentes runs last so rows left pointing at deleted parents are relinked.
        // mesAno is passed to importarNovasDespesas, while atualizarDespesas and removerDespesas
        // read the field of the same name.
        if (idExercicio == 2020) {
            importarNovasDespesas(acesso.getConexao(), exercicio, dlg, mesAno);
            removerDespesas(dlg);
            atualizarDespesas(dlg);
            ajustarParentes(dlg);
        } else if (idExercicio == 2021) {

            // Rows whose first eight characters equal this code are detached, unlinked from fichas
            // and deleted, in that order.
            String idDespesaExcluida = "33909800";

            // Clearing ID_PARENTE on every row with the prefix removes the references among those
            // rows, so the delete below is not blocked by rows that point at each other.
            String sqlDelete = "update contabil_despesa set id_parente = null where substring(id_despesa from 1 for 8) in (" + Util.quotarStr(idDespesaExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            // These statements use acesso.getConexao rather than transacao and print failures
            // without stopping, so each step is attempted even if the previous one failed. Rolling
            // back transacao does not undo them.
            Connection c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Fichas of the year, across all órgãos, that point at one of the rows to be deleted
            // get ID_REGDESPESA null.
            sqlDelete = "update contabil_ficha_despesa set id_regdespesa = null where id_exercicio = " + exercicio
                    + " and id_regdespesa in (select  id_regdespesa from contabil_despesa d where substring(id_despesa from 1 for 8) in (" + Util.quotarStr(idDespesaExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ");";

            c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The delete and the commit run on the connection obtained just above. The finally
            // block closes it, and a fresh connection is taken for the level checks that follow.
            sqlDelete = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in (" + Util.quotarStr(idDespesaExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            
            try {
                c.createStatement().executeUpdate(sqlDelete);
                c.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            try {
                c = acesso.getConexao();
                // The level checks name the year literally and read through transacao, while
                // incluirDespesaNivel writes through c and uses the field exercicio. For each
                // prefix and level with no row, the rows of that level are copied from the
                // previous year.
                String sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 3";

                ResultSet rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        // Copies the previous year's level-3 rows whose code starts with the
                        // prefix. The parent is the highest-id level-2 row of this year sharing
                        // the first four characters.
                        incluirDespesaNivel(3, 2, 4, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 4";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        // Level 4: the parent is searched at level 3 by the first six characters.
                        incluirDespesaNivel(4, 3, 6, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 5";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        // Level 5: the parent is searched at level 3, again by the first six
                        // characters.
                        incluirDespesaNivel(5, 3, 6, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 6";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        // Level 6: the parent is searched at level 4 by six characters, and
                        // incluirDespesaNivel also fills ID_PARENTE_2 with the level-5 row sharing
                        // the first eight characters.
                        incluirDespesaNivel(6, 4, 6, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339048%' \n"
                        + "AND nivel = 6";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        // The same level-6 copy for two more prefixes, each skipped when the year
                        // already has a level-6 row for it.
                        incluirDespesaNivel(6, 4, 6, "339048", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '335039%' \n"
                        + "AND nivel = 6";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(6, 4, 6, "335039", c);
                    }
                }

                // Level-6 rows of the year without a plan account get one from the previous year.
                // The previous row's ID_PLANO is read, and the level-6 plan account of this year
                // with that ID_PLANO supplies ID_REGPLANO.
                sql = "SELECT ID_DESPESA\n"
                        + "FROM CONTABIL_DESPESA\n"
                        + "WHERE ID_EXERCICIO = " + idExercicio + "\n"
                        + "AND NIVEL = 6"
                        + "\nAND ID_REGPLANO IS NULL";

                rs = transacao.createStatement().executeQuery(sql);
                // Codes are stored already quoted so they can be concatenated directly into the
                // next queries.
                List<String> despesas = new ArrayList<String>();
                while (rs.next()) {
                    despesas.add(Util.quotarStr(rs.getString("ID_DESPESA")));
                }

                for (int i = 0; i < despesas.size(); i++) {
                    sql = "SELECT P.ID_PLANO\n"
                            + "FROM CONTABIL_DESPESA D\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_REGPLANO\n"
                            + "WHERE D.ID_EXERCICIO = " + (idExercicio - 1) + "\n"
                            + "AND D.ID_DESPESA = " + despesas.get(i) + "\n"
                            + "AND D.NIVEL = 6";

                    rs = transacao.createStatement().executeQuery(sql);
                    if (rs.next()) {

                        // When this year has no matching plan account, the despesa stays without
                        // ID_REGPLANO.
                        sql = "SELECT ID_REGPLANO\n"
                                + "FROM CONTABIL_PLANO_CONTA\n"
                                + "WHERE ID_EXERCICIO = " + idExercicio + "\n"
                                + "AND ID_PLANO = " + Util.quotarStr(rs.getInt("ID_PLANO")) + "\n"
                                + "AND NIVEL = 6";

                        rs = transacao.createStatement().executeQuery(sql);
                        if (rs.next()) {
                            // Each update is committed on transacao as soon as it runs, so an
                            // exception later in the loop leaves the rows already updated in
                            // place.
                            sql = "UPDATE CONTABIL_DESPESA\n"
                                    + "SET ID_REGPLANO = " + (rs.getInt("ID_REGPLANO")) + "\n"
                                    + "WHERE ID_EXERCICIO = " + idExercicio + "\n"
                                    + "AND ID_DESPESA = " + (despesas.get(i)) + "\n"
                                    + "AND NIVEL = 6";
                            transacao.createStatement().executeUpdate(sql);
                            transacao.commit();
                        }
                    }
                }
            } finally {
                // Closes the connection taken for the level inserts; transacao stays open.
                if (c != null) {
                    c.close();
                }
            }

        } else if (idExercicio == 2022) {
            // 2022 branch: a new progress dialog replaces the one passed in. Renames and removals
            // advance the bar by one per call; insertions do not move it.
            dlg = new DlgProgresso(this);
            dlg.setTitle("Atualização");
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Nomeclaturas");
            dlg.setVisible(true);

            dlg.update(dlg.getGraphics());
            dlg.setMaxProgress(78);
            dlg.setProgress(1);
            dlg.update(dlg.getGraphics());

            // Each call renames the despesa with exactly this eight-character code in exercicio
            // and commits at once.
            alteracaoNomeclatura(dlg, "13º SALÁRIO - PESSOAL CIVIL", "31900106", "D");
            alteracaoNomeclatura(dlg, "13º SALÁRIO - PESSOAL CIVIL - PENSIONISTAS", "31900303", "D");
            alteracaoNomeclatura(dlg, "FÉRIAS - PAGAMENTO ANTECIPADO", "31901146", "D");
            alteracaoNomeclatura(dlg, "ENCARGOS DE PESSOAL REQUISITADO DE OUTROS ENTES", "31901340", "D");
            alteracaoNomeclatura(dlg, "SUBSTITUIÇÕES", "31901632", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS EXTRAORDINÁRIOS", "31901644", "D");
            alteracaoNomeclatura(dlg, "DEPÓSITOS JUDICIAIS", "31906702", "D");
            alteracaoNomeclatura(dlg, "OUTRAS DESPESAS DE EXERCÍCIOS ANTERIORES", "31909299", "D");
            alteracaoNomeclatura(dlg, "OUTRAS OBRIGAÇÕES PATRONAIS - INTRA OFSS", "31911399", "D");
            alteracaoNomeclatura(dlg, "OUTRAS SENTENÇAS JUDICIAIS - INTRA OFSS", "31919199", "D");
            alteracaoNomeclatura(dlg, "SENTENÇAS JUDICIAIS - INTRA OFSS", "31919291", "D");
            alteracaoNomeclatura(dlg, "OUTRAS DESPESAS DE EXERCÍCIOS ANTERIORES - INTRA OFSS", "31919299", "D");
            alteracaoNomeclatura(dlg, "DIVERSAS INDENIZAÇÕES TRABALHISTAS - INTRA OFSS", "31919499", "D");
            alteracaoNomeclatura(dlg, "DIÁRIAS", "33501400", "D");
            alteracaoNomeclatura(dlg, "AUXÍLIO FINANCEIRO A ESTUDANTE", "33901800", "D");
            alteracaoNomeclatura(dlg, "AUXÍLIO FARDAMENTO", "33901900", "D");
            alteracaoNomeclatura(dlg, "SERVIÇO DE APOIO ADMINISTRATIVO, TÉCNICO E OPERACIONAL", "33903635", "D");
            alteracaoNomeclatura(dlg, "SERVIÇO DE CONSERVAÇÃO E BENEFICIAMENTO DE MERCADORIAS", "33903636", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS TÉCNICOS PROFISSIONAIS", "33903905", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS DE CONSERVAÇÃO E BENEFICIAMENTO DE MERCADORIAS", "33903968", "D");
            alteracaoNomeclatura(dlg, "IMPOSTO SOBRE A PROPRIEDADE PREDIAL E TERRITORIAL URBANA - IPTU", "33904702", "D");
            alteracaoNomeclatura(dlg, "IMPOSTO DE RENDA", "33904703", "D");
            alteracaoNomeclatura(dlg, "IMPOSTO SOBRE SERVIÇO DE QUALQUER NATUREZA - ISSQN", "33904708", "D");
            alteracaoNomeclatura(dlg, "MULTAS", "33904715", "D");
            alteracaoNomeclatura(dlg, "INDENIZAÇÃO AUXÍLIO TRANSPORTE", "33904901", "D");
            alteracaoNomeclatura(dlg, "PREMIAÇÕES CULTURAIS, ARTÍSTICAS, CIENTÍFICAS, DESPORTIVAS E OUTRAS - INTRA OFSS", "33913100", "D");
            alteracaoNomeclatura(dlg, "MATERIAL, BEM OU SERVIÇO PARA DISTRIBUIÇÃO GRATUITA - INTRA OFSS", "33913200", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS DE TERCEIROS - PESSOA JURÍDICA", "33919239", "D");
            alteracaoNomeclatura(dlg, "OBRIGAÇÕES TRIBUTÁRIAS E CONTRIBUTIVAS", "33919247", "D");
            alteracaoNomeclatura(dlg, "LOCAÇÃO DE MÃO DE OBRA", "33953700", "D");
            alteracaoNomeclatura(dlg, "OUTROS SERVIÇOS DE TERCEIROS - PESSOA FÍSICA", "33963600", "D");
            alteracaoNomeclatura(dlg, "OUTROS SERVIÇOS DE TERCEIROS - PESSOA JURÍDICA", "33963900", "D");
            alteracaoNomeclatura(dlg, "AUXÍLIO-TRANSPORTE", "33964900", "D");
            alteracaoNomeclatura(dlg, "DIÁRIAS - CIVIL", "44501400", "D");
            alteracaoNomeclatura(dlg, "LOCAÇÃO DE MÃO DE OBRA", "44903700", "D");
            alteracaoNomeclatura(dlg, "MÁQUINAS, INSTALAÇÕES E UTENSÍLIOS DE ESCRITÓRIO", "44905236", "D");
            alteracaoNomeclatura(dlg, "MATERIAL DE CONSUMO DE USO DURADOURO", "44905287", "D");
            alteracaoNomeclatura(dlg, "DESPESAS DE EXERCÍCIOS ANTERIORES", "46959200", "D");
            alteracaoNomeclatura(dlg, "PRINCIPAL DA DÍVIDA CONTRATUAL RESGATADO", "46967100", "D");

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Remoções");
            dlg.update(dlg.getGraphics());

            // Each removal detaches, unlinks from fichas and deletes the rows whose first eight
            // characters match, using connections from acesso.
            remocaoDespesaReceita(dlg, "31900521", "D");
            remocaoDespesaReceita(dlg, "31900522", "D");
            remocaoDespesaReceita(dlg, "31900523", "D");
            remocaoDespesaReceita(dlg, "31900525", "D");
            remocaoDespesaReceita(dlg, "31900527", "D");
            remocaoDespesaReceita(dlg, "31900529", "D");
            remocaoDespesaReceita(dlg, "31900530", "D");
            remocaoDespesaReceita(dlg, "31900554", "D");
            remocaoDespesaReceita(dlg, "31900561", "D");
            remocaoDespesaReceita(dlg, "31900598", "D");
            remocaoDespesaReceita(dlg, "33503904", "D");
            remocaoDespesaReceita(dlg, "33903975", "D");
            remocaoDespesaReceita(dlg, "44503904", "D");
            remocaoDespesaReceita(dlg, "33503905", "D");
            remocaoDespesaReceita(dlg, "33503906", "D");
            remocaoDespesaReceita(dlg, "44503905", "D");
            remocaoDespesaReceita(dlg, "44503906", "D");

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Inserções");
            dlg.update(dlg.getGraphics());

            // Insertions add the code with any missing intermediate levels up to level 4. Some
            // codes removed above are inserted again here, so they come back as new rows with
            // these names and new ids.
            insercaoDespesa("33508500", "CONTRATO DE GESTÃO");
            insercaoDespesa("33901000", "SEGURO DESEMPREGO E ABONO SALARIAL");
            insercaoDespesa("33903942", "AUXÍLIO ALIMENTAÇÃO");
            insercaoDespesa("33906200", "AQUISIÇÃO DE PRODUTOS PARA REVENDA");
            insercaoDespesa("33908600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            insercaoDespesa("33909600", "RESSARCIMENTO DE DESPESAS DE PESSOAL REQUISITADO");
            insercaoDespesa("33911800", "AUXÍLIO FINANCEIRO A ESTUDANTES");
            insercaoDespesa("33913400", "OUTRAS DESPESAS DE PESSOAL DECORRENTES DE CONTRATOS DE TERCEIRIZAÇÃO - OP INTRAORÇAMENTÁRIAS");
            insercaoDespesa("33918600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            insercaoDespesa("44909500", "INDENIZAÇÃO PELA EXECUÇÃO DE TRABALHOS DE CAMPO");
            insercaoDespesa("45902700", "ENCARGOS PELA HONRA DE AVAIS, GARANTIAS, SEGUROS E SIMILARES");
            insercaoDespesa("33503905", "TERMO DE PARCERIA");
            insercaoDespesa("33503906", "CONVÊNIO");
            insercaoDespesa("44503905", "TERMO DE PARCERIA");
            insercaoDespesa("44503906", "CONVÊNIO");
            // These codes repeat earlier entries; insercaoDespesa then finds the rows already
            // present and inserts nothing further.
            insercaoDespesa("33508500", "CONTRATO DE GESTÃO");
            insercaoDespesa("33901000", "SEGURO DESEMPREGO E ABONO SALARIAL");
            insercaoDespesa("33903942", "AUXÍLIO ALIMENTAÇÃO");

            dlg.setVisible(false);
            dlg.dispose();
        } else if (idExercicio == 2023) {
            // 2023 branch: removals advance the bar by one each, and each insertion is followed by
            // an explicit step of the bar.
            dlg = new DlgProgresso(this);
            dlg.setTitle("Atualização");
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Nomeclaturas");
            dlg.setVisible(true);

            dlg.update(dlg.getGraphics());
            dlg.setMaxProgress(24);
            dlg.setProgress(1);
            dlg.update(dlg.getGraphics());

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Remoções");
            dlg.update(dlg.getGraphics());

            remocaoDespesaReceita(dlg, "31900521", "D");
            remocaoDespesaReceita(dlg, "31900522", "D");
            remocaoDespesaReceita(dlg, "31900523", "D");
            remocaoDespesaReceita(dlg, "31900525", "D");
            remocaoDespesaReceita(dlg, "31900527", "D");
            remocaoDespesaReceita(dlg, "31900529", "D");
            remocaoDespesaReceita(dlg, "31900530", "D");
            remocaoDespesaReceita(dlg, "31900554", "D");
            remocaoDespesaReceita(dlg, "31900561", "D");
            remocaoDespesaReceita(dlg, "31900598", "D");
            remocaoDespesaReceita(dlg, "33503904", "D");
            remocaoDespesaReceita(dlg, "33903975", "D");
            remocaoDespesaReceita(dlg, "44503904", "D");
            remocaoDespesaReceita(dlg, "31900500", "D");

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Inserções");
            dlg.update(dlg.getGraphics());

            insercaoDespesa("33508500", "CONTRATO DE GESTÃO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33901000", "SEGURO DESEMPREGO E ABONO SALARIAL");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33903942", "AUXÍLIO ALIMENTAÇÃO ");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33906200", "AQUISIÇÃO DE PRODUTOS PARA REVENDA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33908600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33909600", "RESSARCIMENTO DE DESPESAS DE PESSOAL REQUISITADO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33911800", "AUXÍLIO FINANCEIRO A ESTUDANTES");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33913400", "OUTRAS DESPESAS DE PESSOAL DECORRENTES DE CONTRATOS DE TERCEIRIZAÇÃO - OP. INTRAORÇAMENTÁRIAS");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33918600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("44909500", "INDENIZAÇÃO PELA EXECUÇÃO DE TRABALHOS DE CAMPO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("45902700", "ENCARGOS PELA HONRA DE AVAIS, GARANTIAS, SEGUROS E SIMILARES");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            dlg.setVisible(false);
            dlg.dispose();
        } else if (idExercicio == 2024) {
            // 2024 branch: four insertions, each followed by one progress step, starting from 1 of
            // a maximum of 5.
            dlg = new DlgProgresso(this);
            dlg.setTitle("Atualização");
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Inserções");
            dlg.setVisible(true);
            dlg.update(dlg.getGraphics());
            dlg.setMaxProgress(5);
            dlg.setProgress(1);
            dlg.update(dlg.getGraphics());

            insercaoDespesa("31900800", "OUTROS BENEFÍCIOS ASSISTENCIAIS DO SERVIDOR E DO MILITAR");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("31908600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33903925", "TAXA DE ADMINISTRAÇÃO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33909134", "SENTENÇAS JUDICIAIS - TERCEIRIZAÇÃO (ART. 18 § 1º, LC 101)");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            dlg.setVisible(false);
            dlg.dispose();

        }
    }

    /**
     * Percorre o código da receita incluida para ver se já existe o superior,
     * caso não tenha ele inclui todos superiores até o nível da mesma
     *
     * @param conta código da receita
     * @param nome nome da receita
     */
    private void insercaoReceita(String conta, String nome) throws SQLException {
        String sql = "select * from CONTABIL_RECEITA where ID_EXERCICIO = " + exercicio + " AND ID_RECEITA = ";
        String aux = conta;
        // corte is the number of trailing characters replaced by zeros on the next miss. Misses
        // step it through 4, 5, 7, 8, 9 and 10, so an 11-character code is searched keeping its
        // first 11, 7, 6, 4, 3 and then 2 characters, with the rest zero-padded.
        int corte = 4;
        boolean executado = false;
        while (!executado) {
            // ORDER BY NIVEL DESC makes the deepest row with that code the starting ancestor when
            // several levels share the code.
            ResultSet rs = transacao.createStatement().executeQuery(sql + Util.quotarStr(aux) + " ORDER BY NIVEL DESC");
            if (rs.next()) {
                int parente = rs.getInt("ID_REGRECEITA");
                // The levels from the ancestor's NIVEL + 1 up to 6 are inserted in turn, each
                // becoming the parent of the next.
                for (int i = rs.getInt("NIVEL") + 1; i < 7; i++) {
                    String sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    PreparedStatement ps = transacao.prepareStatement(sql_insert);
                    int novo_reg = gerarId(transacao, "ID_REGRECEITA", "CONTABIL_RECEITA");
                    ps.setInt(1, novo_reg);
                    String receita = "";
                    // Level i keeps i + 2 characters from level 4 on and i + 1 below, padded to
                    // the code length. For an 11-character code, level 3 keeps 4 characters, level
                    // 4 keeps 6, level 5 keeps 7 and level 6 keeps 8.
                    if (i >= 4) {
                        receita = Util.Texto.strZeroDireita(conta.substring(0, i + 2), conta.length());
                    } else {
                        receita = Util.Texto.strZeroDireita(conta.substring(0, i + 1), conta.length());
                    }
                    ps.setString(2, receita);
                    ps.setInt(3, parente);
                    // Every inserted level gets the same nome, plus the DISCRIMINACAO, ATIVO and
                    // mapped plan account of the ancestor that was found.
                    ps.setString(4, nome);
                    ps.setString(5, i + "");
                    ps.setString(6, rs.getString("DISCRIMINACAO"));
                    ps.setString(7, rs.getString("ATIVO"));
                    if (rs.getInt("ID_REGPLANO") > 0) {
                        ps.setInt(8, getPlanoContaAtual(transacao, rs.getInt("ID_REGPLANO")));
                    } else {
                        ps.setObject(8, null);
                    }
                    ps.setString(9, "1");
                    ps.setInt(10, exercicio);
                    ps.executeUpdate();
                    ps.close();
                    // Each level is committed, then the new row's id is read back by code, year
                    // and level to become the next level's parent.
                    transacao.commit();
                    ResultSet rs2 = transacao.createStatement().executeQuery("SELECT ID_REGRECEITA AS ID from CONTABIL_RECEITA WHERE ID_EXERCICIO = " + exercicio + "\n"
                            + "AND ID_RECEITA = " + Util.quotarStr(receita) + "\n"
                            + "AND NIVEL = " + i);
                    rs2.next();
                    parente = rs2.getInt("ID");
                }
                executado = true;
                break;
            } else {
                // On a miss, corte trailing characters are cut and zeros put back, keeping the
                // length. When corte reaches 11, the search stops without inserting.
                aux = aux.substring(0, aux.length() - corte);
                aux = Util.Texto.strZeroDireita(aux, aux.length() + corte);
                if (corte == 5) {
                    corte++;
                }
                if (++corte == 11) {
                    executado = true;
                    break;
                }
            }

        }
    }

    /**
     * Percorre o código da despesa incluido para ver se já existe o superior,
     * caso não tenha ele inclui todos superiores até o nível do mesmo
     *
     * @param conta código da despesa
     * @param nome nome da despesa
     */
    private void insercaoDespesa(String conta, String nome) throws SQLException {
        String sql = "SELECT ID_REGDESPESA AS ID, NIVEL, ID_PORTARIA, \n"
                + "DISCRIMINACAO, ATIVO, MATERIAL, ID_REGPLANO, ID_CONTRAPARTIDA, \n"
                + "ID_VPDADIANTA, ID_FINALIDADE, ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, \n"
                + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = " + exercicio;
        boolean executado = false;
        String aux = conta;
        // corte goes 2, 4, 6, 7 on misses, so an 8-character code is searched as itself, then
        // keeping 6, 4 and 2 leading characters with zeros after. When corte reaches 8, the search
        // ends with nothing inserted.
        int corte = 2;
        while (!executado) {
            // The first row returned for the code is used as the ancestor whose columns are
            // copied.
            ResultSet rs = transacao.createStatement().executeQuery(sql + " AND ID_DESPESA = " + Util.quotarStr(aux));
            if (rs.next()) {
                String insert = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, \n"
                        + "NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, ID_REGPLANO, ID_CONTRAPARTIDA, \n"
                        + "ID_VPDADIANTA, ID_FINALIDADE, ID_EXERCICIO, ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, \n"
                        + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO) VALUES \n";
                String parente = rs.getString("ID");
                // Levels from the found row's NIVEL + 1 up to 4 are considered.
                for (int i = rs.getInt("NIVEL") + 1; i < 5; i++) {
                    String despesa = "";
                    // Level codes for a code such as 12345678: level 1 keeps 2 characters
                    // (12000000), level 2 keeps 4 (12340000), and levels 3 and 4 keep 6
                    // (12345600), each padded back to the code length.
                    if (i >= 2) {
                        despesa = Util.Texto.strZeroDireita(conta.substring(0, i + (i % 2 == 0 ? 2 : 3)), conta.length());
                    } else {
                        despesa = Util.Texto.strZeroDireita(conta.substring(0, i + 1), conta.length());
                    }
                    // A level that already exists is skipped without changing parente, so the next
                    // new level hangs under the last row inserted here or under the found
                    // ancestor.
                    if (!existeReceitaDespesa(despesa, transacao, exercicio, i, true)) {
                        // The new id is computed inside the INSERT as the table's MAX + 1. Columns
                        // other than code, parent, name, level, year and ATIVO ('S') are copied
                        // from the ancestor row. The id columns are concatenated from getString,
                        // so a NULL becomes the literal null.
                        String values = "((SELECT MAX(d.ID_REGDESPESA)+1 FROM CONTABIL_DESPESA d),"
                                + Util.quotarStr(despesa) + ","
                                + parente + ","
                                + (rs.getObject("ID_PORTARIA") == null ? "NULL" : Util.quotarStr(rs.getString("ID_PORTARIA"))) + ","
                                + Util.quotarStr(nome) + ","
                                + i + ","
                                + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ","
                                + "'S'" + ","
                                + Util.quotarStr(rs.getString("MATERIAL")) + ","
                                + rs.getString("ID_REGPLANO") + ","
                                + rs.getString("ID_CONTRAPARTIDA") + ","
                                + rs.getString("ID_VPDADIANTA") + ","
                                + rs.getString("ID_FINALIDADE") + ","
                                + exercicio + ","
                                + rs.getString("ID_REGDESPESA14") + ","
                                + rs.getString("ID_CONTRAPARTIDA_RESTO") + ","
                                + rs.getString("ID_DESPESA_SIOPE") + ","
                                + rs.getString("ID_DESPESA_SIOPS") + ","
                                + rs.getString("ID_CONTRATACAO") + ");";
                        transacao.createStatement().executeUpdate(insert + values);
                        // Each insert is committed right away, then the row is read back to become
                        // the next parent.
                        transacao.commit();
                        ResultSet rs2 = transacao.createStatement().executeQuery("SELECT ID_REGDESPESA AS ID from CONTABIL_DESPESA WHERE ID_EXERCICIO = " + exercicio + "\n"
                                + "AND ID_DESPESA = " + Util.quotarStr(despesa) + "\n"
                                + "AND NIVEL = " + i);
                        rs2.next();
                        parente = rs2.getString("ID");
                    }
                }
                executado = true;
                break;
            } else {
                aux = aux.substring(0, aux.length() - corte);
                aux = Util.Texto.strZeroDireita(aux, aux.length() + corte);
                if (corte < 6) {
                    corte += 2;
                } else {
                    if (++corte == 8) {
                        executado = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Renames a despesa ('D') or receita ('R') row with exactly this code in exercicio and
     * commits. Any other tipo does nothing and leaves the progress bar unchanged.
     */
    private void alteracaoNomeclatura(DlgProgresso dlg, String nome, String despesa, String tipo) throws SQLException {
        if (tipo.equals("D") || tipo.equals("R")) {
            String sql = "UPDATE " + (tipo.equals("D") ? "CONTABIL_DESPESA" : "CONTABIL_RECEITA")
                    + " SET NOME = " + Util.quotarStr(nome) + " WHERE ID_" + (tipo.equals("D") ? "DESPESA" : "RECEITA") + " = " + Util.quotarStr(despesa)
                    + " AND ID_EXERCICIO = " + exercicio;
            transacao.createStatement().executeUpdate(sql);
            transacao.commit();
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
        }
    }

    /**
     * Deletes a despesa ('D', eight-character prefix) or receita ('R', eleven-character prefix)
     * from exercicio together with its dependent links. Parent pointers on the matching rows are
     * cleared, fichas pointing at them are set to null, for receitas the CONTABIL_RECEITA_SIOPS
     * rows are removed, and then the rows are deleted. Failures are printed and the next step
     * still runs.
     */
    private void remocaoDespesaReceita(DlgProgresso dlg, String codigo, String tipo) throws SQLException {
        if (tipo.equals("D") || tipo.equals("R")) {
            String idExcluida = codigo;
            String alvo = (tipo.equals("D") ? "despesa" : "receita");
            // Clearing ID_PARENTE among the matching rows first keeps their references to each
            // other from blocking the delete.
            String sqlDelete = "update contabil_" + alvo
                    + " set id_parente = null where substring(id_" + alvo + " from 1 for " + (tipo.equals("D") ? "8" : "11")
                    + ") in (" + Util.quotarStr(idExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            // Works on connections from acesso.getConexao, not transacao; the last one obtained is
            // committed and closed at the end.
            Connection c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Fichas of every órgão that reference a matching row lose the reference.
            sqlDelete = "update contabil_ficha_" + alvo + " set id_reg" + alvo + " = null where id_exercicio = " + exercicio
                    + " and id_reg" + alvo + " in (select  id_reg" + alvo + " from contabil_" + alvo + " d where substring" + "(id_" + alvo + " from 1 for " + (tipo.equals("D") ? "8" : "11")
                    + ") in (" + Util.quotarStr(idExcluida) + ") " + "and id_exercicio = " + exercicio + ");";
            c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (tipo.equals("R")) {
                if (alvo.contains("11280291")) {
                    System.out.println("here");
                }
                // For receitas, the SIOPS rows are matched by the full code rather than the
                // prefix.
                sqlDelete = "DELETE FROM CONTABIL_RECEITA_SIOPS WHERE ID_REGRECEITA IN (SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = " + exercicio + " AND ID_RECEITA = " + Util.quotarStr(codigo) + ")";
                try {
                    c.createStatement().executeUpdate(sqlDelete);
                    c.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The delete is committed together with the earlier updates, and the finally block
            // closes the connection.
            sqlDelete = "delete from contabil_" + alvo + " where substring(id_" + alvo + " from 1 for " + (tipo.equals("D") ? "8" : "11")
                    + ") in (" + Util.quotarStr(idExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            try {
                c.createStatement().executeUpdate(sqlDelete);
                c.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                c.close();
            }
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
        }
    }

    /**
     * Copies the rows of level nivel whose code starts with despesa from exercicio - 1 into
     * exercicio in one INSERT ... SELECT on c, then commits. The parent is the highest
     * ID_REGDESPESA of this year at level nivelPar sharing the first subst characters.
     * Plan-account ids are translated through ID_PLANO into this year's ids. Returns true.
     */
    private boolean incluirDespesaNivel(int nivel, int nivelPar, int subst, String despesa, Connection c) throws SQLException {
        boolean out = true;
        // The new id is the table's MAX + 1 computed in a subquery. Plan, contrapartida and resto
        // accounts are matched by their ID_PLANO code in exercicio and take the highest matching
        // ID_REGPLANO.
        String sql = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, \n"
                + "NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, ID_REGPLANO, ID_PARENTE_2, ID_CONTRAPARTIDA, \n"
                + "ID_VPDADIANTA, ID_FINALIDADE, ID_EXERCICIO, ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, \n"
                + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO)\n"
                + "SELECT (SELECT MAX(d.ID_REGDESPESA)+1 FROM CONTABIL_DESPESA d), despesa, \n"
                + "(SELECT MAX(d.ID_REGDESPESA) FROM CONTABIL_DESPESA d WHERE substring(d.ID_DESPESA FROM 1 FOR " + subst + ") \n"
                + "= substring(despesa FROM 1 FOR " + subst + ") AND nivel = " + nivelPar + " AND id_exercicio = " + exercicio + ") "
                + " AS id_parente,\n"
                + "id_portaria, NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, \n"
                + "(SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA cpc WHERE cpc.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cpc.ID_PLANO = PlanoConta) AS idPlanoConta, \n";
        // Only level 6 gets ID_PARENTE_2, taken from the level-5 row sharing the first eight
        // characters; other levels write 0.
        if (nivel == 6) {
            sql += "(SELECT MAX(d.ID_REGDESPESA) FROM CONTABIL_DESPESA d WHERE substring(d.ID_DESPESA FROM 1 FOR 8) \n"
                    + "= substring(despesa FROM 1 FOR 8) AND nivel = 5 AND id_exercicio = " + exercicio + ") AS id_parente2, \n";
        } else {
            sql += "0, \n";
        }
        sql += "(SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA cpc WHERE cpc.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cpc.ID_PLANO = contraPart) AS idContraPart, \n"
                + "ID_VPDADIANTA, ID_FINALIDADE, " + exercicio + ", ID_REGDESPESA14, \n"
                + "(SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA cpc WHERE cpc.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cpc.ID_PLANO = contraPartResto) AS idContraPartResto, \n"
                + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO  FROM ( \n"
                + "SELECT ID_DESPESA AS despesa, ID_PORTARIA, cd.NOME, cd.NIVEL, cd.DISCRIMINACAO, cd.ATIVO, MATERIAL, \n"
                + "cd.ID_REGPLANO, ID_PARENTE_2, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_FINALIDADE, cd.ID_EXERCICIO, \n"
                + "ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO,\n"
                + "COALESCE(planoConta.ID_PLANO, '') AS PlanoConta, COALESCE(contraPart.ID_PLANO, '') AS contraPart,\n"
                + "COALESCE(contraPartResto.ID_PLANO, '') AS contraPartResto\n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA planoConta ON planoConta.ID_REGPLANO=cd.ID_REGPLANO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA contraPart ON contraPart.ID_REGPLANO=cd.ID_CONTRAPARTIDA\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA contraPartResto ON contraPartResto.ID_REGPLANO=cd.ID_CONTRAPARTIDA_RESTO\n"
                + "WHERE cd.ID_EXERCICIO = " + (exercicio - 1) + " \n"
                + "AND cd.ID_DESPESA LIKE ? \n"
                + "AND cd.NIVEL = " + nivel + "\n"
                + ")\n"
                + "ORDER BY despesa, NIVEL";
        PreparedStatement ps = c.prepareStatement(sql);
        // The prefix is bound with a trailing %, so a prefix 123456 matches both 12345600 and
        // 12345678.
        ps.setString(1, despesa + "%");
        ps.executeUpdate();
        ps.close();
        c.commit();
        return out;
    }

    /**
     * Despesas novas do Anexo II 2020: inclui os elementos revistos do nível 4 e acerta os níveis e
     * parentes (ajustarDespesas), renomeia o 31909601 e apaga as despesas excluídas do quadro.
     */
    private void importarNovasDespesas(Connection c, int exercicio, DlgProgresso dlg, String mesAno) {
        // Three 2020 steps in order: insert the revised level-4 codes and adjust levels and
        // parents, rename one code, then delete the codes DespesasExcluidas2020 lists. The
        // connection argument is not passed on; the helpers take their own from acesso or use
        // transacao.
        ajustarDespesas(exercicio, dlg, mesAno);
        altearNomesDespesas();
        apagarDespesasExcluidas(exercicio, orgao);
    }

    /**
     * Inclui, com os níveis superiores que faltarem, cada despesa {código, nome} da lista que ainda
     * não existe no nível dado.
     */
    private void inserirNovasDespesas(List<String[]> despesas, Connection transacao, int exercicio, int nivel, DlgProgresso dlg) {
        // Each {code, name} pair is checked at the given level and, when absent, inserted with its
        // missing ancestors by insercaoDespesa. An SQL error on one pair is printed and the loop
        // continues; the progress bar moves one step per pair either way.
        for (String[] despesa : despesas) {
            try {
                if (!existeReceitaDespesa(despesa[0], transacao, exercicio, nivel, true)) {
                    insercaoDespesa(despesa[0], despesa[1]);
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            dlg.setProgress(dlg.getProgress() + 1);
        }
    }

    /**
     * Applies only when the field mesAno is 042020. Level-5 rows of exercicio whose code is in the
     * DespesasAnexoII2020 update list are renamed, each in its own new transaction, so one failure
     * is logged and the rest still run.
     */
    private void atualizarDespesas(DlgProgresso dlg) throws SQLException {
        if (mesAno.equals("042020")) {
            DespesasAnexoII2020 desp = new DespesasAnexoII2020(mesAno);
            for (Object d : desp.getDespesaSubElementoUpList()) {
                if (desp.mapDespesaSubElementoUpdate.get(d.toString()) != null) {
                    String nome = desp.mapDespesaSubElementoUpdate.get(d.toString());

                    Connection c = acesso.novaTransacao();
                    String sql_update = "UPDATE contabil_despesa\n"
                            + "SET nome = ?\n"
                            + "WHERE id_exercicio = " + exercicio + "\n"
                            + "and nivel = 5\n"
                            + "and id_despesa = ?";
                    try {
                        PreparedStatement ps = c.prepareStatement(sql_update);
                        ps.setString(1, nome);
                        ps.setString(2, d.toString());
                        ps.executeUpdate();
                        ps.close();
                        c.commit();
                        c.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }

                }

            }
        }
    }

    /**
     * Relinks despesas of exercicio whose ID_PARENTE points to no row, including rows with a null
     * parent, then aligns level-4 names with level 3. The count only sizes the progress bar.
     */
    private void ajustarParentes(DlgProgresso dlg) throws SQLException {
        String sql_qtde = "SELECT count(cd.id_regdespesa)\n"
                + "from contabil_despesa cd \n"
                + "left join contabil_despesa par on par.id_regdespesa=cd.id_parente\n"
                + "where cd.id_exercicio = " + exercicio + " \n"
                + "and par.id_regdespesa is null";
        ResultSet rs_qtde = transacao.createStatement().executeQuery(sql_qtde);
        int qtde = 0;
        if (rs_qtde.next()) {
            qtde = rs_qtde.getInt(1);
        }
        rs_qtde.getStatement().close();
        String sql = "SELECT par.id_regdespesa, cd.id_parente, cd.id_regdespesa, cd.id_despesa, cd.nivel \n"
                + "from contabil_despesa cd \n"
                + "left join contabil_despesa par on par.id_regdespesa=cd.id_parente\n"
                + "where cd.id_exercicio = " + exercicio + " \n"
                + "and par.id_regdespesa is null \n"
                + "order by id_despesa, nivel";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int nivel;
        int subst;
        dlg.setMaxProgress(qtde);
        while (rs.next()) {
            // The expected parent is one level up, matched by prefix: six characters for parent
            // levels up to 4 and eight above. For example, a level-6 row looks for a level-5 row
            // with the same first eight characters, and a level-4 row looks for a level-3 row with
            // the same first six.
            nivel = rs.getInt(5) - 1;
            if (nivel <= 4) {
                subst = 6;
            } else {
                subst = 8;
            }
            String sql_consulta = "select cd.id_regdespesa \n"
                    + "from contabil_despesa cd \n"
                    + "where cd.id_exercicio = " + exercicio + " \n"
                    + "and nivel = " + nivel + " \n"
                    + "and substring(id_despesa from 1 for " + subst + ") like ?";
            PreparedStatement ps_consulta = transacao.prepareStatement(sql_consulta);
            ps_consulta.setString(1, rs.getString(4).substring(0, subst));
            ResultSet rs_consulta = ps_consulta.executeQuery();
            // The first matching parent is used, and each relink runs in its own new transaction.
            // A row with no candidate parent is left as it was.
            if (rs_consulta.next()) {
                Connection c = acesso.novaTransacao();
                if (rs_consulta.getInt(1) > 0) {
                    String sql_update = "update contabil_despesa \n"
                            + "set id_parente = " + rs_consulta.getInt(1) + " \n"
                            + "where id_regdespesa = " + rs.getInt(3);
                    c.createStatement().executeUpdate(sql_update);
                }
                c.commit();
                c.close();
            }
        }
        // Selects codes present at levels 3 and 4 with different names. Grouping by code and name
        // yields two rows for such a code, so qtde > 1; a code whose two levels share a name
        // yields one row and is skipped.
        sql = "SELECT ID_DESPESA FROM (\n"
                + "SELECT COUNT(ID_DESPESA) AS qtde, ID_DESPESA FROM (\n"
                + "SELECT ID_DESPESA, NOME\n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                + "AND NIVEL IN (3,4) \n"
                + "GROUP BY ID_DESPESA, NOME\n"
                + "ORDER BY ID_DESPESA)\n"
                + "GROUP BY ID_DESPESA)\n"
                + "WHERE qtde > 1\n"
                + "ORDER BY ID_DESPESA";
        rs = transacao.createStatement().executeQuery(sql);
        while (rs.next()) {
            Connection c = acesso.novaTransacao();
            // The level-4 row takes the level-3 name; for example, level 3 named A and level 4
            // named B leaves both named A.
            String sql_update = "UPDATE CONTABIL_DESPESA SET nome = \n"
                    + "(SELECT nome FROM CONTABIL_DESPESA cd \n"
                    + "WHERE cd.ID_DESPESA=? \n"
                    + "AND NIVEL = 3 \n"
                    + "AND ID_EXERCICIO=" + exercicio + ")\n"
                    + "WHERE ID_DESPESA = ? \n"
                    + "AND NIVEL = 4 \n"
                    + "AND ID_EXERCICIO = " + exercicio;
            PreparedStatement ps = c.prepareStatement(sql_update);
            ps.setString(1, rs.getString(1));
            ps.setString(2, rs.getString(1));
            ps.executeUpdate();
            ps.close();
            c.commit();
            c.close();
        }
    }
    
    //Função para remover as Receitas
    private void removerReceitas(DlgProgresso dlg, Connection transacao) throws SQLException {
        // Runs only for mesAno 042020. For each listed eight-digit code, the first receita row of
        // exercicio with that prefix is marked inactive and its DISCRIMINACAO replaced; rows are
        // kept, not deleted.
        if (mesAno.equals("042020")) {
            List receitasExcluidasv12 = new ArrayList();
            receitasExcluidasv12.add(11220000);
            receitasExcluidasv12.add(11220100);
            receitasExcluidasv12.add(11220110);
            receitasExcluidasv12.add(11220111);
            receitasExcluidasv12.add(11220112);
            receitasExcluidasv12.add(11220113);
            receitasExcluidasv12.add(11220114);
            receitasExcluidasv12.add(11220115);
            receitasExcluidasv12.add(11220116);
            receitasExcluidasv12.add(11220117);
            receitasExcluidasv12.add(11220118);
            receitasExcluidasv12.add(11220119);
            receitasExcluidasv12.add(17180800);
            receitasExcluidasv12.add(17180810);
            receitasExcluidasv12.add(17180811);
            receitasExcluidasv12.add(17681000);
            receitasExcluidasv12.add(17681010);
            receitasExcluidasv12.add(17681011);
            receitasExcluidasv12.add(17781000);
            receitasExcluidasv12.add(17781010);
            receitasExcluidasv12.add(17781011);
            receitasExcluidasv12.add(24180800);
            receitasExcluidasv12.add(24180810);
            receitasExcluidasv12.add(24180811);
            receitasExcluidasv12.add(24681000);
            receitasExcluidasv12.add(24681010);
            receitasExcluidasv12.add(24681011);
            receitasExcluidasv12.add(71220000);
            receitasExcluidasv12.add(71220100);
            receitasExcluidasv12.add(71220110);
            receitasExcluidasv12.add(71220111);
            receitasExcluidasv12.add(71220112);
            receitasExcluidasv12.add(71220113);
            receitasExcluidasv12.add(71220114);
            receitasExcluidasv12.add(71220115);
            receitasExcluidasv12.add(71220116);
            receitasExcluidasv12.add(71220117);
            receitasExcluidasv12.add(71220118);
            receitasExcluidasv12.add(71220119);
            try {
                for (Object r : receitasExcluidasv12) {
                    // The Integer's text is compared with the first eight characters of
                    // ID_RECEITA.
                    String sql = "SELECT ID_REGRECEITA \nFROM CONTABIL_RECEITA cr \nWHERE ID_EXERCICIO = " + this.exercicio + " \n" + "AND substring(ID_RECEITA FROM 1 FOR 8) = '" + r.toString() + "' ";
                    
                    // Reads go through acesso.getQuery, while the updates go through the transacao
                    // argument.
                    ResultSet rs = this.acesso.getQuery(sql);
                    
                    if (rs.next()) {
                        
                    	String sql_update = "UPDATE CONTABIL_RECEITA \nSET ATIVO = 'N' , \nDISCRIMINACAO = 'RECEITA EXCLUIDA A PARTIR DO ANEXO II - 2020 - v12'\nWHERE ID_REGRECEITA = " + rs.getInt(1);
                    	
                        try (Statement ss = transacao.createStatement()) {
                            ss.executeUpdate(sql_update);
                        }
                    }
                    rs.getStatement().close();
                }
                // One commit covers the whole list; an SQLException rolls back the updates made so
                // far on transacao.
                transacao.commit();
            } catch (SQLException ex) {
                transacao.rollback();
            }
        }
    }
    
    //Função para remover as Despesas desatualizadas, que não fazem parte da configuração do Anexo II - 2020
    private void removerDespesas(DlgProgresso dlg) throws SQLException {
        // 2020 cleanup of despesas outside the Anexo II lists. Duplicates are merged first, then
        // the candidate codes for levels 3-4 and 5-6 are collected and checked for links; any link
        // aborts with a message. Otherwise a report is shown and, if the user agrees, the rows are
        // deleted with the trigger switched off. Any exception rolls back transacao and is
        // printed.
        try {
            this.limparDespesasDuplicadas();
        	DespesasAnexoII2020 desp = new DespesasAnexoII2020(mesAno);
        	Map<String, String> mapDespesaElementoExcluir = new HashMap();
        	Map<String, String> mapDespesaSubElementoExcluir = new HashMap();
    		// The strings "3,4" and "5,6" choose the element or sub-element list and are also
    		// pasted into SQL IN clauses.
    		mapDespesaElementoExcluir = this.getDespesasExcluirList("3,4", dlg, desp);
    		mapDespesaSubElementoExcluir = this.getDespesasExcluirList("5,6", dlg, desp);
    		System.out.println(mapDespesaElementoExcluir.size());
    		System.out.println(mapDespesaSubElementoExcluir.size());
    		String despesaElementoExcluir = this.getDespesasExcluir(mapDespesaElementoExcluir, "3,4");
    		String despesaSubElementoExcluir = this.getDespesasExcluir(mapDespesaSubElementoExcluir, "5,6");
    		
    		// "FALHA" means getDespesasExcluir found links and has already shown them, so nothing
    		// is deleted.
    		if (despesaElementoExcluir.equals("FALHA") || despesaSubElementoExcluir.equals("FALHA"))
    			return;
    		
            // The report and the question appear only when at least one code was collected.
            if (mapDespesaElementoExcluir.size() > 0 || mapDespesaSubElementoExcluir.size() > 0) {        		
    			RptAberturaDespesaExcluir rpt = new RptAberturaDespesaExcluir(acesso, true, dlg, mapDespesaElementoExcluir, mapDespesaSubElementoExcluir, exercicio);
    			rpt.exibirRelatorio();

    			String[] opcoes = new String[] { "Sim", "Não" };
    			String texto = "Foi gerado um relatório informativo com todas as despesas que NÃO fazem parte do anexo II 2020. \n"
    			        		+ "Deseja excluir essas despesas obsoletas? \n"
    			        		+ "Exclusão recomendada pois o uso de tais despesas poderá acarretar em impeditivos futuros... ";
    			if (JOptionPane.showOptionDialog(this,
    					texto, "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
    					opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
    				// Deletions run on a new transaction assigned to the field, so later steps of
    				// the dialog use this connection too.
    				this.transacao = this.acesso.novaTransacao();
    				// The named trigger is switched off for the updates and deletes and switched
    				// on again before the commit; atualizarTrigger does this on a separate sysdba
    				// connection.
    				this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", false);

    				// Parents are cleared before the deletes so rows within the set being deleted
    				// do not block each other. An empty string means there are no codes for that
    				// pair of levels.
    				if (!despesaElementoExcluir.equals("")) {    						
    					String sqlUpdate = "update contabil_despesa  d\n" + 
    							"set d.id_parente = null\n" + 
    							"where d.id_exercicio = " + exercicio + "\n" +
    							"and substring(d.id_despesa from 1 for 8) in (" + despesaElementoExcluir + ")"
    							+ "\n" + 
    									"and nivel in (3,4) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				if (!despesaSubElementoExcluir.equals("")) {    						
    					String sqlUpdate = "update contabil_despesa  d\n" + 
    							"set d.id_parente = null\n" + 
    							"where d.id_exercicio = " + exercicio + "\n" +
    							"and substring(d.id_despesa from 1 for 8) in (" + despesaSubElementoExcluir + ")"
    							+ "\n" + 
    									"and nivel in (5,6) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				// Each delete is limited to the levels its list was built for.
    				if(!despesaElementoExcluir.equals("")) {
    					String sqlUpdate = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in (" + despesaElementoExcluir + ") " + 
    							"and id_exercicio = " + exercicio + " and nivel in (3,4) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				if(!despesaSubElementoExcluir.equals("")) {
    					String sqlUpdate = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in (" + despesaSubElementoExcluir + ") " + 
    							"and id_exercicio = " + exercicio + " and nivel in (5,6) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", true);
    				this.transacao.commit();
    			}
    		}
        }catch (Exception ex) {
 			this.transacao.rollback();
 			ex.printStackTrace(); 			
 		}
    }

    /**
     * Merges duplicate despesas. For each eight-character prefix and level (other than 6) with
     * more than one row in exercicio, one row is kept, fichas and orcamento_elemento rows are
     * moved onto it, and the other rows of that level are deleted. Example: rows 10, 15 and 20 at
     * level 4, with fichas on 15 and 20, keep 15, move the fichas on 20 to 15, and delete 10 and
     * 20.
     */
    private void limparDespesasDuplicadas() throws SQLException, CloneNotSupportedException {
        // The trigger is switched off for the whole merge and switched on again after the final
        // commit.
        this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", false);
        String sql_dupl = "SELECT substring(ID_DESPESA FROM 1 FOR 8) AS id_despesa, NIVEL, qtde \nFROM (\nSELECT COUNT(ID_DESPESA) qtde, ID_DESPESA, NIVEL \nFROM CONTABIL_DESPESA cd \nWHERE cd.ID_EXERCICIO = " + this.exercicio + " \n" + "GROUP BY NIVEL, ID_DESPESA)\n" + "WHERE qtde > 1\n" + "AND NIVEL <> 6" + "ORDER BY ID_DESPESA";
        ResultSet rs_dupl = this.acesso.getQuery(sql_dupl);
        Connection c = this.acesso.novaTransacao();

        while(rs_dupl.next()) {
            String id_regdespesa = "";
            // The row kept is the smallest ID_REGDESPESA referenced by a ficha for this prefix and
            // level.
            String sql_consulta = "SELECT MIN(ID_REGDESPESA) AS id_regdespesa \nFROM (\nSELECT DISTINCT cfd.ID_REGDESPESA\nFROM CONTABIL_FICHA_DESPESA cfd \nINNER join CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=cfd.ID_REGDESPESA\nWHERE substring(cd.ID_DESPESA FROM 1 FOR 8) = '" + rs_dupl.getString(1) + "'\n" + "AND cd.ID_EXERCICIO = " + this.exercicio + "\n" + "AND cd.NIVEL = " + rs_dupl.getString(2) + ")";
            ResultSet rs_consulta = this.acesso.getQuery(sql_consulta);

            if (rs_consulta.next() && rs_consulta.getString(1) != null) {
                if (!rs_consulta.getString(1).trim().equals("")) {
                    id_regdespesa = rs_consulta.getString(1);
                }

                Connection c_acerto = this.acesso.novaTransacao();
                // Fichas moved here match the prefix at any level, not just the duplicated one,
                // and go to the row kept; these moves commit on their own connection.
                String sql_ficha = "select cfd.id_exercicio, cfd.id_orgao, cfd.id_ficha \nfrom contabil_ficha_despesa cfd \ninner join contabil_despesa cd on cfd.id_regdespesa=cd.id_regdespesa\nwhere cfd.id_exercicio = " + this.exercicio + " \n" + "AND substring(ID_DESPESA from 1 for 8) = '" + rs_dupl.getString(1) + "' \n" + "AND cfd.ID_REGDESPESA NOT IN (" + id_regdespesa + ")";
                ResultSet rs_ficha = this.acesso.createStatement().executeQuery(sql_ficha);

                while(rs_ficha.next()) {
                    String update_ficha = "update contabil_ficha_despesa \nset id_regdespesa = " + id_regdespesa + "\n" + "where id_exercicio=" + this.exercicio + " \n" + "and id_orgao = '" + rs_ficha.getString(2) + "' \n" + "and id_ficha = " + rs_ficha.getInt(3);
                    c_acerto.createStatement().executeUpdate(update_ficha);
                }

                // orcamento_elemento rows are moved the same way, identified by their full key.
                String sql_oe = "select oe.ID_PROJETO, oe.ID_PPA, oe.ID_REGDESPESA, oe.ID_ORGAO,  \noe.ID_EXERCICIO, oe.ID_RECURSO, oe.ID_APLICACAO  \nfrom orcamento_elemento oe \ninner join contabil_despesa cd on oe.id_regdespesa=cd.id_regdespesa\nwhere oe.id_exercicio = " + this.exercicio + " \n" + "AND substring(cd.ID_DESPESA from 1 for 8) = '" + rs_dupl.getString(1) + "' \n" + "and cd.id_regdespesa <> " + id_regdespesa;
                ResultSet rs_oe = this.acesso.createStatement().executeQuery(sql_oe);

                while(rs_oe.next()) {
                    String update_oe = "update orcamento_elemento \nset id_regdespesa = " + id_regdespesa + " \n" + "where ID_PROJETO = " + rs_oe.getString(1) + "\n" + "and ID_PPA = " + rs_oe.getInt(2) + "\n" + "and ID_REGDESPESA = " + rs_oe.getInt(3) + "\n" + "and ID_ORGAO = " + rs_oe.getString(4) + "\n" + "and ID_EXERCICIO = " + rs_oe.getInt(5) + "\n" + "and ID_RECURSO = " + rs_oe.getString(6) + "\n" + "and ID_APLICACAO = " + rs_oe.getString(7) + "\n";
                    c_acerto.createStatement().executeUpdate(update_oe);
                }

                c_acerto.commit();
                c_acerto.close();
            }

            // When no ficha references the group, the smallest id among the duplicates is kept.
            if (id_regdespesa.equals("")) {
                sql_consulta = "SELECT min(ID_REGDESPESA) AS ID_REGDESPESA\nFROM CONTABIL_DESPESA cd\nWHERE substring(cd.ID_DESPESA FROM 1 FOR 8) = '" + rs_dupl.getString(1) + "'\n" + "AND cd.ID_EXERCICIO = " + this.exercicio + "\n" + "AND cd.NIVEL = " + rs_dupl.getString(2);
                rs_consulta = this.acesso.getQuery(sql_consulta);
                if (rs_consulta.next() && rs_consulta.getInt(1) > 0) {
                    id_regdespesa = rs_consulta.getString(1);
                }
            }

            if (!id_regdespesa.equals("")) {
                try {
                    // The other rows of the prefix and level are deleted on c. A failure rolls c
                    // back and is printed, and the loop goes on.
                    String sql_delete = "DELETE FROM CONTABIL_DESPESA \nWHERE ID_EXERCICIO = " + this.exercicio + " \n" + "AND substring(ID_DESPESA FROM 1 FOR 8) = '" + rs_dupl.getString(1) + "' \n" + "AND ID_REGDESPESA NOT IN (" + id_regdespesa + ")\n" + "AND NIVEL = " + rs_dupl.getString(2);
                    c.createStatement().executeUpdate(sql_delete);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    c.rollback();
                }
            }
        }

        rs_dupl.getStatement().close();
        c.commit();
        c.close();

        this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", true);
    }
    
    //Função que devolve as despesas a excluir separadas por vírgula, ou "FALHA" se alguma delas ainda possuir vínculos
    private String getDespesasExcluir(Map<String, String> mapDespesaExcluir, String nivel) throws SQLException{
		String despesaExcluir = "";
		Set<String> despesas = mapDespesaExcluir.keySet();
		String msg_erro;

        for (String id_despesa : despesas) {
        	// Fichas linked to the code at the given levels, listed per órgão with LIST; a
        	// non-blank list becomes an error line.
        	String sql_consulta = "SELECT COALESCE(CAST(LIST (cfd.ID_FICHA, ', ') AS VARCHAR(500)),'') AS ficha, \ncfd.ID_ORGAO \nFROM CONTABIL_FICHA_DESPESA cfd\nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=cfd.ID_REGDESPESA\nWHERE cd.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND substring(cd.ID_DESPESA from 1 for 8) = '" + id_despesa + "'" +
                    "AND cd.NIVEL IN (" + nivel +")" + 
                    "GROUP BY ID_ORGAO";
        	ResultSet rs_consulta = acesso.getQuery(sql_consulta);
        	msg_erro = "";
        	

        	while(rs_consulta.next()) {
        		if(!rs_consulta.getString(1).trim().equals("")) {
        			msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(2) + "\n" +
    						" está vinculado na(s) ficha(s) de despesa: " + rs_consulta.getString(1) + "\n";
    			}
        	}       	            
        	
        	// Empenhos whose sub-element has the prefix, at any level.
        	sql_consulta = "SELECT ce.ID_EMPENHO, ce.TIPO_DESPESA, cd.ID_DESPESA, ce.ID_ORGAO  \nFROM CONTABIL_EMPENHO ce \nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=ce.ID_SUBELEMENTO\nWHERE ce.ID_EXERCICIO = " + exercicio + " \n" +
                    "AND substring(cd.id_despesa from 1 for 8) in ('" + id_despesa + "')\n" +
					"GROUP BY ce.ID_EMPENHO, ce.TIPO_DESPESA, cd.ID_DESPESA, ce.ID_ORGAO";
        	rs_consulta = acesso.getQuery(sql_consulta);
            while(rs_consulta.next()) {
            	if(rs_consulta.getInt(1) > 0) {
            		msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(4) + "\n" + 
            				" / Desdobramento do SubElemento: " + rs_consulta.getString(3) + "\n" +
    						" está vinculado no empenho nº " + rs_consulta.getInt(1) + "-" + rs_consulta.getString(2) + "\n";
            	}
            }
            
            // Compras, and then RCMS rows, linked through ID_SUBELEMENTO.
            sql_consulta = "SELECT c.ID_COMPRA, c.ID_ORGAO \nFROM COMPRA c \nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=c.ID_SUBELEMENTO\nWHERE cd.ID_EXERCICIO = " + exercicio + " \n" +
                    "AND substring(cd.ID_DESPESA from 1 FOR 8) ='" + id_despesa + "'";
            rs_consulta = acesso.getQuery(sql_consulta);
            while(rs_consulta.next()) {
            	if(rs_consulta.getInt(1) > 0) {
            		msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(2) + "\n" +
    						" possui vínculo com a compra nº " + rs_consulta.getInt(1) + "\n";
            	}
            }

            sql_consulta = "SELECT r.ID_RCMS, r.ID_EXERCICIO, r.ID_ORGAO FROM RCMS r \nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=r.ID_SUBELEMENTO\nWHERE cd.ID_EXERCICIO=" + exercicio + "\n" +
                    "AND substring(cd.ID_DESPESA from 1 FOR 8) ='" + id_despesa + "'";
            rs_consulta = acesso.getQuery(sql_consulta);
            while(rs_consulta.next()) {
            	if(rs_consulta.getInt(1) > 0) {
            		msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(3) + "\n" +
            		"possui vinculo com RCMS nº " + rs_consulta.getInt(1) + "\n";
            	}
            }
            
            // The first code with links ends the method: its messages are shown and "FALHA" is
            // returned, so later codes are not checked.
            if (!msg_erro.equals("")) {
                msg_erro = msg_erro + "*** Atualização NÃO será finalizada. ***";
                Util.mensagemErro(msg_erro);
                return "FALHA";
            }
            // Codes are joined unquoted with commas, and the trailing comma is cut, so two codes
            // become code1,code2. An empty map gives an empty string.
            despesaExcluir = despesaExcluir + id_despesa + ",";
            rs_consulta.getStatement().close();
        }

        if (!despesaExcluir.equals("")) {
            despesaExcluir = despesaExcluir.substring(0, despesaExcluir.length() - 1);
        }

    	return despesaExcluir;
    }

    /**
     * Metodo para consultar as despesas que serão excluidas de acordo com o
     * nivel da despesa. Em 042020 o metodo desconsidera as despesas cujo nome
     * está em branco.
     *
     * @throws java.sql.SQLException
     */
    private Map<String, String> getDespesasExcluirList(String nivel, DlgProgresso dlg, DespesasAnexoII2020 desp) throws SQLException {
        Map<String, String> mapDespesasExcluir = new HashMap<>();
        List despesasAnexo = new ArrayList();
        if (nivel.equals("3,4")) {
            despesasAnexo = desp.getDespesaElementoList();
        } else {
            despesasAnexo = desp.getDespesaSubElementoList();
        }
        // Under 042020, the map holds the Anexo codes that exist in the database at these levels
        // with a non-blank name, keyed by code with that name.
        if (mesAno.equals("042020")) {
            for (Object c : despesasAnexo) {
                String sql = "select distinct nome \n"
                        + "from contabil_despesa cd \n"
                        + "where cd.id_exercicio = " + exercicio + " \n"
                        + "and cd.nivel in (" + nivel + ")\n"
                        + "and substring(cd.id_despesa from 1 for 8) = '" + c.toString() + "'";

                ResultSet rs = acesso.getQuery(sql);
                String nome = "";
                if (rs.next()) {
                    nome = rs.getString(1).trim();
                }
                if (!nome.equals("")) {
                    mapDespesasExcluir.put(c.toString(), nome);
                }

            }

        } else if (mesAno.equals("012020")) {

            // Under 012020, the map holds the distinct eight-character prefixes at these levels
            // that are not in the Anexo list; the count only sets the progress bar's maximum.
            // Other mesAno values return an empty map.
            String sql_qtde = "SELECT COUNT(substring(ID_DESPESA from 1 for 8)) FROM (\n"
                    + "SELECT DISTINCT cd.ID_DESPESA\n"
                    + "FROM CONTABIL_DESPESA cd \n"
                    + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                    + "AND cd.NIVEL IN (" + nivel + ") \n"
                    + "ORDER BY substring(ID_DESPESA from 1 for 8))";

            ResultSet rs_qtde = acesso.getQuery(sql_qtde);
            int qtde_reg = 0;
            if (rs_qtde.next()) {
                qtde_reg = rs_qtde.getInt(1);
            }
            rs_qtde.getStatement().close();
            String sql = "SELECT DISTINCT substring(cd.ID_DESPESA from 1 for 8), cd.nome\n"
                    + "FROM CONTABIL_DESPESA cd \n"
                    + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                    + "AND cd.NIVEL IN (" + nivel + ") \n"
                    + "ORDER BY cd.ID_DESPESA";
            ResultSet rs = acesso.getQuery(sql);
            dlg.setMaxProgress(qtde_reg);
            int i = 0;
            while (rs.next()) {
                boolean existe = false;
                // Linear search of the Anexo list by text for each database prefix.
                for (Object c : despesasAnexo) {
                    if (c.toString().equals(rs.getString(1))) {
                        existe = true;
                        break;
                    }
                }
                if (!existe) {
                    mapDespesasExcluir.put(rs.getString(1), rs.getString(2));
                }
                i++;
                dlg.setProgress(i);
            }
            rs.getStatement().close();
        }
        return mapDespesasExcluir;
    }

    /**
     * Switches the named trigger on or off through a sysdba login. The sysdba password is obtained
     * with a short-lived transaction that is closed right after, the cloned Acesso is logged in
     * with it, and the ALTER TRIGGER runs and commits on the clone's own transaction. Nothing runs
     * when acesso.triggerExiste reports no such trigger.
     */
    public void atualizarTrigger(String nome, boolean ativar) throws CloneNotSupportedException, SQLException {
        Acesso aSysdba = acesso.clone();
        Connection c = acesso.novaTransacao();
        String sysdbaPassword;
        try {
            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, c, (Frame) null);
        } finally {
            c.close();
        }
        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
        c = aSysdba.novaTransacao();
        try {
            if (acesso.triggerExiste(nome)) {
                String sql;
                if (ativar) {
                    sql = "ALTER TRIGGER " + nome + " ACTIVE";
                } else {
                    sql = "ALTER TRIGGER " + nome + " INACTIVE";
                }
                c.createStatement().executeUpdate(sql);
                c.commit();
            }
        } finally {
            c.close();
        }
    }

    /**
     * 2020 level adjustments: inserts the revised level-4 codes, moves some level-4 rows to level
     * 5, then fills null parents of levels 3 to 5. Errors are printed and the method goes on.
     */
    private void ajustarDespesas(int idExercicio, DlgProgresso dlg, String mesAno) {
        //Inserir despesas de revisão do anexo II.
        NovasDespesas2020 nd = new NovasDespesas2020(4, mesAno);
        // Codes from NovasDespesas2020 that are absent at level 4 are inserted with their missing
        // ancestors.
        inserirNovasDespesas(nd.getNivel4Ajuste(), transacao, idExercicio, 4, dlg);
        // Deixar os nivel 4 que possuem sub como nivel 5.
        String sql = "SELECT d.id_regdespesa, d.id_despesa FROM contabil_despesa d WHERE "
                + " substring (ID_DESPESA FROM 7 FOR 2) <> '00' AND nivel = 4 AND ID_EXERCICIO = " + idExercicio;
        // Level-4 rows whose seventh and eighth characters are not 00 move to level 5; for
        // example, 12345678 moves while 12345600 stays at level 4.
        Connection c = acesso.getConexao();
        ResultSet rs = acesso.getQuery(sql);
        try {
            while (rs.next()) {
                String sqlUpdate = "UPDATE contabil_despesa SET nivel = 5 WHERE ID_REGDESPESA = "
                        + rs.getInt("ID_REGDESPESA");

                c.createStatement().executeUpdate(sqlUpdate);
            }
            c.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Manter despesas pai dos novos elementos
        int[] nivel = new int[]{3, 4, 5};
        // Levels 3, 4 and 5 are processed in that order, so a parent set at one level is in place
        // before its children are handled; each level is committed on c.
        sql = "SELECT D.ID_REGDESPESA, D.ID_DESPESA FROM contabil_despesa d \n"
                + "WHERE d.ID_PARENTE IS NULL AND d.id_exercicio = " + idExercicio + "\n"
                + "AND d.nivel = ";
        String sqlUpdate;
        try {
            for (int i : nivel) {
                rs = acesso.getQuery(sql + i);
                while (rs.next()) {
                    try {
                        //Metodo para recuperar o id_parrente na CONTABIL_DESPESA
                        String idParente = Funcao.getParenteDespesa(rs.getString("ID_DESPESA"), i, exercicio, c);
                        // Funcao.getParenteDespesa supplies the parent id as text, which is
                        // concatenated directly into the UPDATE.
                        sqlUpdate = "UPDATE CONTABIL_DESPESA SET ID_PARENTE = " + idParente
                                + " WHERE ID_REGDESPESA = " + rs.getInt("ID_REGDESPESA");
                        c.createStatement().executeUpdate(sqlUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                c.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renames one despesa and sets its DISCRIMINACAO in exercicio. The text after -- in the query
     * is an SQL comment, so no level filter applies and every row whose first eight characters
     * match is updated.
     */
    private void altearNomesDespesas() {
        String idDespesa = "'31909601'";
        String nome = "'PESSOAL REQUISITADO DE OUTROS ÓRGÃOS DA MESMA ADMINISTRAÇÃO'";
        String discriminacao = "'Registra o valor das despesas com pessoal requisitado de outros órgãos da mesma administração.'";

        String sqlConsulta = "SELECT ID_REGDESPESA FROM CONTABIL_DESPESA D WHERE "
                + "SUBSTRING(D.ID_DESPESA from 1 for 8) = " + idDespesa + " "
                + "AND D.ID_EXERCICIO = " + exercicio + "-- AND D.NIVEL = 4";
        ResultSet rs = acesso.getQuery(sqlConsulta);
        String sqlUpdate;
        try {
            Connection c = acesso.getConexao();
            while (rs.next()) {
                int idRegdespesa = rs.getInt("ID_REGDESPESA");

                sqlUpdate = "UPDATE CONTABIL_DESPESA SET NOME = " + nome + " "
                        + ",DISCRIMINACAO = " + discriminacao
                        + " WHERE ID_REGDESPESA = " + idRegdespesa;

                c.createStatement().executeUpdate(sqlUpdate);
            }
            c.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método para apagar todas as Despesas que foram excluidas do quadro
     * Anexo_II.
     */
    private void apagarDespesasExcluidas(int exercicio, String orgao) {
        // Removes the codes listed by DespesasExcluidas2020 from exercicio through
        // acesso.executarSQLDireto. Fichas of this órgão that point at them are unlinked, parent
        // pointers among the matching rows are cleared, and then the rows are deleted. Fichas of
        // other órgãos are not unlinked here.
        DespesasExcluidas2020 excluidas = new DespesasExcluidas2020();
        // Subquery of the órgão's fichas whose despesa falls in the excluded list.
        String sqlConsulta = "(SELECT ID_FICHA FROM CONTABIL_FICHA_DESPESA D\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = D.ID_REGDESPESA AND DE.ID_EXERCICIO = D.ID_EXERCICIO\n"
                + "WHERE D.ID_EXERCICIO = " + exercicio + " AND D.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) IN "
                + "(" + excluidas.getDespesasExcluidas() + "))";
        String sqlUpdate = "UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = null WHERE ID_FICHA IN " + sqlConsulta + " AND ID_EXERCICIO = " + exercicio;
        acesso.executarSQLDireto(sqlUpdate);
        //Desvincular despesa excluida das despesa existente     
        sqlUpdate = "update contabil_despesa  d\n"
                + "set d.id_parente = null\n"
                + "where d.id_exercicio = " + exercicio + "\n"
                + "and substring(d.id_despesa from 1 for 8) in "
                + "(" + excluidas.getDespesasExcluidas() + ");";
        acesso.executarSQLDireto(sqlUpdate);
        //Deletar despesa excluida
        sqlUpdate = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in "
                + "(" + excluidas.getDespesasExcluidas() + ") "
                + "and id_exercicio = " + exercicio + ";";
        acesso.executarSQLDireto(sqlUpdate);
    }

    /**
     * Lists years strictly earlier than exercicio, newest first. Selecting index -1 leaves the
     * combo empty, which callers read as exercicio - 1.
     */
    private void preencherExercicios() throws SQLException {
        String sql = "select ID_EXERCICIO from EXERCICIO "
                + "where id_exercicio < " + this.exercicio + " order by 1 desc";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        while (rs.next()) {
            this.txtExercicio.addItem(rs.getString(1));
        }
        rs.getStatement().close();

        this.txtExercicio.setSelectedIndex(-1); // nada selecionado
    }

    /**
     * Copies the ORCAMENTO_LEGISLACAO rows of the source year and órgão into exercicio. There is
     * no existence check, so running it again adds another copy of each row.
     */
    private void importarLegislacao(int id_exercicio, String id_orgao) throws SQLException {
        String sql = "select ID_LEGISLACAO, ID_EXERCICIO, ID_ORGAO, DESCRICAO, LEGISLACAO \n" +
                "from ORCAMENTO_LEGISLACAO \n" +
                "where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        while (qry.next()) {
            ArrayList dados = new ArrayList(3);

            // The new id is read per row as MAX + 1 on the same transaction, so it counts the rows
            // inserted earlier in this loop.
            sql = "select max(ID_LEGISLACAO) + 1 from ORCAMENTO_LEGISLACAO";
            ResultSet qry_ = transacao.createStatement().executeQuery(sql);
            qry_.next();
            String[] val_campo = new String[]{"ID_LEGISLACAO", Util.parseSqlStr(qry_.getInt(1))};
            dados.add(val_campo);
            qry_.getStatement().close();

            // The target is the field exercicio; id_exercicio is only the source year.
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(this.exercicio)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
            dados.add(val_campo);

            val_campo = new String[]{"DESCRICAO", Util.parseSqlStr(qry.getString("DESCRICAO"))};
            dados.add(val_campo);

            val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(qry.getString("LEGISLACAO"))};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "ORCAMENTO_LEGISLACAO");
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        }
        qry.getStatement().close();

    }

    /**
     * Copies the whole despesa tree of exercicio - 1 into exercicio on c, then commits; the guard
     * makes it run once per year. Old plan-account ids are translated to this year's through
     * getPlanoContaAtual. ID_PARENTE_2 is copied as the old id and later remapped by
     * atualizarSubelemento.
     */
    public void importarDespesa(Connection c, int exercicio, String id_orgao) throws SQLException {
        int ano_anterior = exercicio - 1;
        String sql = "select coalesce(count(ID_REGDESPESA), 0) from CONTABIL_DESPESA where ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        // Any existing row for the year makes the copy return immediately.
        if (contador > 0) {
            return;
        }
        rs.getStatement().close();

        String sql_insert = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, "
                + "ID_REGPLANO, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_PARENTE_2, MATERIAL) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Copiar a despesa raiz ('0') do ano anterior
        sql = "select * from CONTABIL_DESPESA where ID_DESPESA = '0' and ID_EXERCICIO = " + ano_anterior;
        // The root row with code '0' is copied first, with a null parent.
        rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_insert);
            int novo_reg = gerarId(c, "ID_REGDESPESA", "CONTABIL_DESPESA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_DESPESA"));
            ps.setObject(3, null);
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            // A plan account with no match in the new year is written as 0, because
            // getPlanoContaAtual returns 0 when nothing matches.
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            ps.setInt(9, exercicio);
            if (rs.getInt("ID_CONTRAPARTIDA") > 0) {
                ps.setInt(10, getPlanoContaAtual(c, rs.getInt("ID_CONTRAPARTIDA")));
            } else {
                ps.setObject(10, null);
            }
            if (rs.getInt("ID_VPDADIANTA") > 0) {
                ps.setInt(11, getPlanoContaAtual(c, rs.getInt("ID_VPDADIANTA")));
            } else {
                ps.setObject(11, null);
            }
            ps.setInt(12, rs.getInt("ID_PARENTE_2"));
            ps.setString(13, rs.getString("MATERIAL"));
            ps.executeUpdate();
            ps.close();
        }
        rs.getStatement().close();

        rs = c.createStatement().executeQuery(sql);
        rs.getStatement().close();

        // Copiar a árvore de despesas do ano anterior a partir do nível 0
        sql = "select * from CONTABIL_DESPESA where NIVEL = 0 and ID_EXERCICIO = " + ano_anterior + " order by ID_DESPESA";
        // Each level-0 row starts a depth-first copy with parent id 0.
        rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
            inserirDespesa(c, exercicio, 0, rs.getInt("ID_REGDESPESA"));
        }
        rs.getStatement().close();

        c.commit();
    }

    /**
     * Copies one despesa row and then, recursively, its children, so the new tree mirrors the old
     * one; for example, old row 100 copied as 250 makes the children of 100 insert with ID_PARENTE
     * 250. A row whose first eight characters are in the DespesasExcluidas2020 list is not copied,
     * and its whole subtree is skipped.
     */
    private void inserirDespesa(Connection c, int exercicio, Integer id_parente, int parente_anterior) throws SQLException {
        String sql_insert = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, "
                + "ID_REGPLANO, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_PARENTE_2, MATERIAL) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        DespesasExcluidas2020 excluidas = new DespesasExcluidas2020();
        // Verificar se existe registro da despesa
        String sql = "select * from CONTABIL_DESPESA where ID_REGDESPESA = " + parente_anterior
                + " AND SUBSTRING(ID_DESPESA FROM 1 FOR 8) NOT IN "
                + "(" + excluidas.getDespesasExcluidas() + ")";
        ResultSet rs = c.createStatement().executeQuery(sql);
        Integer novo_reg = null;
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_insert);
            // gerarId reads MAX + 1 on the same connection, so it counts rows inserted earlier in
            // the recursion.
            novo_reg = gerarId(c, "ID_REGDESPESA", "CONTABIL_DESPESA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_DESPESA"));
            if (id_parente == null) {
                ps.setObject(3, null);
            } else {
                ps.setInt(3, id_parente);
            }
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            ps.setInt(9, exercicio);
            if (rs.getInt("ID_CONTRAPARTIDA") > 0) {
                ps.setInt(10, getPlanoContaAtual(c, rs.getInt("ID_CONTRAPARTIDA")));
            } else {
                ps.setObject(10, null);
            }
            if (rs.getInt("ID_VPDADIANTA") > 0) {
                ps.setInt(11, getPlanoContaAtual(c, rs.getInt("ID_VPDADIANTA")));
            } else {
                ps.setObject(11, null);
            }
            ps.setInt(12, rs.getInt("ID_PARENTE_2"));
            ps.setString(13, rs.getString("MATERIAL"));
            ps.executeUpdate();
            ps.close();
        }
        rs.getStatement().close();

        // Stops here when the row was not found or was excluded, so none of its children are
        // visited.
        if (novo_reg == null) {
            return;
        }

        // Children are found by the old parent id in the source tree.
        sql = "select * from CONTABIL_DESPESA where ID_PARENTE = " + parente_anterior;
        rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
            if (rs.getString("ID_DESPESA").startsWith("339032")) {
                System.out.println("xxx");
            }
            inserirDespesa(c, exercicio, novo_reg, rs.getInt("ID_REGDESPESA"));
        }
        rs.getStatement().close();
    }

    /**
     * Repoints ID_PARENTE_2 of the year's despesas at this year's level-5 rows. The join takes the
     * code of the level-5 row currently referenced, which after importarDespesa is a previous-year
     * row. The first level-5 row of this year whose code starts with that code becomes the new
     * target; for example, old id 40 with code 12345678 becomes the id of this year's 12345678
     * row.
     */
    private void atualizarSubelemento(Connection c, int exercicio) throws SQLException {
        String id_plano_anterior = "";
        String sql = "select r1.ID_DESPESA, r.ID_REGDESPESA \n"
                + "from CONTABIL_DESPESA r\n"
                + "inner join CONTABIL_DESPESA r1 on r1.ID_REGDESPESA = r.ID_PARENTE_2\n"
                + "where r1.NIVEL = 5 and r.ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where nivel = 5 and ID_EXERCICIO = " + exercicio
                    + " and ID_DESPESA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE CONTABIL_DESPESA SET ID_PARENTE_2 = " + rs1.getString(1)
                        + "\nwhere ID_REGDESPESA = " + rs.getString(2);
                Statement stmt = c.createStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        c.commit();
    }

	/**
	 * Builds the receita classification for exercicio. For 2019, the year's fichas, PPA links and
	 * receitas are cleared and a bundled SQL script is run in batch. 2020 goes through
	 * importarReceitas. Other years copy the previous year's tree as importarDespesa does. The
	 * atualizacao flag is used only on the 2020 path.
	 */
	public void importarReceita(Connection c, int exercicio, String id_orgao, boolean atualizacao) throws SQLException {
		if (exercicio == 2019) {
			DlgProgresso dlg = new DlgProgresso(this);
			dlg.setTitle("Importação");
			dlg.getLabel().setText("Importando receitas de 2019...");
			dlg.setVisible(true);
			dlg.setMaxProgress(3);
			dlg.update(dlg.getGraphics());
			try {
				String sql = "";

				// Each clearing step is committed on acesso.getConexao and advances the bar only
				// when executarSQLDireto reports success.
				if (acesso.executarSQLDireto("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2019")) {
					System.out.println("Fichas de receita excluídas!");
					dlg.setProgress(1);
				}
				acesso.getConexao().commit();
				// ppa_fonte links are cleared before the receitas of the year are deleted.
				if (acesso.executarSQLDireto("update ppa_fonte " +
						 "set id_regreceita = null " +
						 "where id_regreceita in " +
						 "(select r.id_regreceita " +
						 "from contabil_receita r " +
						 "where r.id_exercicio = 2019)")) {
					System.out.println("PPA Fonte setado null!");
					dlg.setProgress(dlg.getProgress() + 1);
					dlg.setRedesenharNoProgresso(true);
				}
				acesso.getConexao().commit();
				if (acesso.executarSQLDireto("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2019")) {
					System.out.println("Receitas excluídas!");
					dlg.setProgress(dlg.getProgress() + 1);
				}
				
				acesso.getConexao().commit();
				
				// Se não existir registro com exercício 2019...
				if (acesso.getPrimeiroValorStr(acesso.getConexao(), "select first 1 * from contabil_receita r where r.id_exercicio = 2019") == null) {
					
					// Lê o arquivo com a importação e executa em lote
					sql = Util.lerTxt("/comum/basedados/sql/insert_contabil_receita_2019_ selecionando parente_firebird.sql", this.getClass());
					// The script is loaded as a class resource and run in batch only when no
					// receita of 2019 remains after the deletes.
					Util.executarSQLbdLote(acesso, sql, false);
					dlg.setProgress(dlg.getProgress() + 1);
				}
				
			} catch (IOException ex) {
				System.out.println("Erro ao ler arquivo de importação das receitas 2019 - " + ex);
			} catch (Exception ex) {
				System.out.println("Erro ao importar as receitas 2019 - " + ex);
			} finally {
				// The progress dialog is disposed whether or not the import succeeded.
				dlg.dispose();
			}
		} else if (exercicio == 2020){
			// 2020 uses an indeterminate bar; errors from importarReceitas are printed and the
			// dialog is hidden.
			DlgProgresso dlg = new DlgProgresso(this);
			dlg.setTitle("Importação");
			dlg.getLabel().setText("Importando receitas de 2020...");
			dlg.setVisible(true);
			dlg.setIndeterminado(true);
			dlg.update(dlg.getGraphics());
			try {
				importarReceitas(dlg,atualizacao);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			dlg.setVisible(false);
		} else {
			int ano_anterior = exercicio - 1;

			String sql = "select coalesce(count(ID_REGRECEITA), 0) from CONTABIL_RECEITA where ID_EXERCICIO = " + exercicio;
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			int contador = rs.getInt(1);
			// Existing receitas for the year stop the copy.
			if (contador > 0) {
				return;
			}
			rs.getStatement().close();

			String 	sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			sql = "select * from CONTABIL_RECEITA where ID_RECEITA = '0' and ID_EXERCICIO = " + ano_anterior;
			rs = c.createStatement().executeQuery(sql);
			if (rs.next()) {
				PreparedStatement ps = c.prepareStatement(sql_insert);

				int novo_reg = gerarId(c, "ID_REGRECEITA", "CONTABIL_RECEITA");
				ps.setInt(1, novo_reg);
				ps.setString(2, rs.getString("ID_RECEITA"));
				ps.setObject(3, null);
				ps.setString(4, rs.getString("NOME"));
				ps.setString(5, rs.getString("NIVEL"));
				ps.setString(6, rs.getString("DISCRIMINACAO"));
				ps.setString(7, rs.getString("ATIVO"));
				if (rs.getInt("ID_REGPLANO") > 0) {
					ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
				}
				else {
					ps.setObject(8, null);
				}
				// The root's COMPETENCIA is the year, whereas inserirReceita writes 1 for the rows
				// below it.
				ps.setInt(9, exercicio);
				ps.setInt(10, exercicio);
				ps.executeUpdate();
				ps.close();
			}
			rs.getStatement().close();

			rs = c.createStatement().executeQuery(sql);
			rs.getStatement().close();

			// Level-0 rows start the recursive copy under parent 0.
			sql = "select * from CONTABIL_RECEITA where NIVEL = 0 and ID_EXERCICIO = " + ano_anterior + " order by ID_RECEITA";
			rs = c.createStatement().executeQuery(sql);
			while (rs.next()) {
				inserirReceita(c, exercicio, 0, rs.getInt("ID_REGRECEITA"));
			}
			rs.getStatement().close();
			c.commit();
		}
	}

	/**
	 * Public entry for copying ODS records into exercicio using the shared transaction; exceptions
	 * are printed.
	 */
	public void importarCadastroODS() {
		try {
			importarCadastroODS(transacao, exercicio, orgao);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fichas de receita do exercício de origem (o escolhido em txtExercicio, ou o anterior) para
	 * este exercício e órgão. Na atualização só a classificação das fichas é refeita.
	 */
	public void importarFichasReceitas(boolean atualizacao) {
		List<FichaReceita> fichas = new ArrayList<FichaReceita>();
		try {
			// The source fichas are read first, then rewritten in the chosen mode. One commit
			// covers the step, and an SQLException rolls it back through desfazer and shows an
			// error.
			exportarFichasReceita(fichas);
			if (atualizacao) {
				atualizarClassificacaoFichaRec(fichas);
			} else {
				importarFichasReceita(fichas, false);
			}
			transacao.commit();
		} catch (SQLException ex) {
			desfazer();
			Util.erro("Falha ao importar as fichas de receita.", ex);
		}
	}

	/**
	 * Fichas de despesa do exercício de origem para este exercício e órgão. Na atualização as
	 * fichas que já existem são regravadas e nenhuma é incluída.
	 */
	public void importarFichasDespesas(boolean atualizacao) {
		List<FichaDespesa> fichas = new ArrayList<FichaDespesa>();
		try {
			exportarFichaDespesa(fichas);
			// atualizacao is passed as existemFichas, which sends every ficha down the UPDATE
			// path.
			importarFichasDespesa(fichas, atualizacao);
			transacao.commit();
		} catch (SQLException ex) {
			desfazer();
			Util.erro("Falha ao importar as fichas de despesa.", ex);
		}
	}

	/**
	 * Classificação da despesa: na importação copia a árvore do exercício anterior e liga os
	 * desdobramentos aos sub-elementos novos; na atualização aplica as mudanças do Anexo II do
	 * exercício (atualizarDespesasAnexoII).
	 */
	public void importarDespesas(boolean atualizacao) {
		try {
			if (atualizacao) {
				// The Anexo II update runs behind its own progress dialog, disposed in finally.
				// Its steps commit on other connections, so the rollback in the catch does not
				// undo them.
				DlgProgresso dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Atualizando despesas de " + exercicio + "...");
				dlg.setVisible(true);
				try {
					atualizarDespesasAnexoII(exercicio, dlg, mesAno);
				} finally {
					dlg.dispose();
				}
			} else {
				// Import path: copy the tree, then remap ID_PARENTE_2; both use transacao and
				// commit it.
				importarDespesa(transacao, exercicio, orgao);
				atualizarSubelemento(transacao, exercicio);
			}
		} catch (Exception ex) {
			desfazer();
			Util.erro("Falha ao importar as despesas.", ex);
		}
	}

	/**
	 * Rolls back transacao; a failure of the rollback itself is printed and not rethrown.
	 */
	private void desfazer() {
		try {
			transacao.rollback();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the PPA_ODS rows of exercicio - 1 into exercicio and, for each one, its PPA_META_ODS
	 * rows under the new ODS id. Ids come from Firebird generators read through a new transaction
	 * per id. The method commits and closes c, which through importarCadastroODS() is the dialog's
	 * transacao.
	 */
	private void importarCadastroODS(Connection c, int exercicio, String id_orgao) throws SQLException {

		String sqlODS = "SELECT * FROM PPA_ODS WHERE ID_EXERCICIO = " + (exercicio - 1);
	  	String sqlInsertODS = "INSERT INTO PPA_ODS (ID, COD_ODS, DESCRICAO, ID_EXERCICIO) VALUES (?, ?, ?, ?)";
	  	ResultSet rs = c.createStatement().executeQuery(sqlODS);
		
		while(rs.next()) {
			
			PreparedStatement psODS = c.prepareStatement(sqlInsertODS);
			String sqlInsertMetaODS = "INSERT INTO PPA_META_ODS (ID, COD_META_ODS, DESCRICAO, ID_ODS) VALUES (?, ?, ?, ?);"; 

			int idODS = Acesso.generatorFirebird(acesso.novaTransacao(), "GEN_PPA_ODS");
			int codODS =  rs.getInt("COD_ODS");
			String descricao = rs.getString("DESCRICAO");

			psODS.setInt(1, idODS);
			psODS.setInt(2, codODS);
			psODS.setString(3, descricao);
			psODS.setInt(4, exercicio);
			psODS.executeUpdate();
			psODS.close();

			// Metas are looked up by the old ODS id and inserted pointing to idODS.
			String sqlMetaODS = "SELECT * FROM PPA_META_ODS WHERE ID_ODS = " + rs.getInt("ID");
			ResultSet rsMetaOds = c.createStatement().executeQuery(sqlMetaODS);

			while(rsMetaOds.next()) {
				PreparedStatement psMetaODS = c.prepareStatement(sqlInsertMetaODS);
				int idMetaODS = Acesso.generatorFirebird(acesso.novaTransacao(), "GEN_PPA_META_ODS");
				psMetaODS.setInt(1, idMetaODS);
				psMetaODS.setInt(2,  rsMetaOds.getInt("COD_META_ODS"));
				psMetaODS.setString(3, rsMetaOds.getString("DESCRICAO"));
				psMetaODS.setInt(4, idODS);
				psMetaODS.executeUpdate();
				psMetaODS.close();
			}

		}
		c.commit();
		c.close();
	}

	/**
	 * Copies receita levels below 7 from the previous year, then level 7 through
	 * ultimoNivelReceita, on acesso.getConexao. It runs only when exercicio has no receitas yet.
	 * SQL errors are printed.
	 */
	private void importarReceitasInsercao(DlgProgresso dlg) throws SQLException, Exception {

		try {
			// The local transacao is a connection from acesso.getConexao and hides the field of
			// the same name.
			Connection transacao = acesso.getConexao();
			int exercicioAnterior = exercicio-1;

			dlg.getLabel().setText("Importando Classificações da Receita...");
			String sql = "";

			sql = "select count(1) \n" +
					"from CONTABIL_RECEITA r \n" +
					"where r.ID_EXERCICIO = " + exercicio;

			int count = acesso.getPrimeiroValorInt(transacao, sql);

			// Because the count is zero here, the receita update and delete that follow match no
			// rows; the ficha update still clears ID_REGRECEITA on the year's fichas.
			if (count == 0) {

				dlg.setVisible(true);

				try (Statement s0 = transacao.createStatement()) {

					sql = "update contabil_ficha_receita  f\n" +
							"set f.id_regreceita = null\n" +
							"where f.id_exercicio = " + exercicio;

					s0.executeUpdate(sql);

					sql = "update contabil_receita r\n" +
							"set r.id_parente = null\n" +
							"where r.id_exercicio = " + exercicio;

					s0.executeUpdate(sql);

					sql = "delete from contabil_receita r\n" +
							"where r.id_exercicio = " + exercicio;

					s0.executeUpdate(sql);

					sql = "select count(1) \n" +
							"from CONTABIL_RECEITA r \n" +
							"where r.ID_EXERCICIO = " + (exercicioAnterior);

					count = acesso.getPrimeiroValorInt(transacao, sql);
					dlg.setMaxProgress(count);

					// Ordered by level and code, so parents are inserted before children and
					// getParenteReceita can find them.
					sql = "SELECT DISTINCT "
							+ "ID_RECEITA, trim(NOME) as NOME, nivel, ATIVO, DISCRIMINACAO, COMPETENCIA, ID_REGPLANO, ID_REGRECEITA14, DEDUCAO, ID_RECEITA_SIOPE, ID_PORTARIA\n" +
							"FROM contabil_receita R\n" +
							"WHERE R.id_exercicio = " + (exercicio-1) + "\n" +
							"AND R.nivel < 7 "
							+"\nORDER BY R.nivel, R.id_receita ";
				}

				int progresso = 0;
				// Ids start at the key from acesso.gerarChave and are incremented locally per
				// insert.
				int idReg = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");

					try (Statement s1 = transacao.createStatement(); ResultSet rs = s1.executeQuery(sql)){

						while (rs.next()) {
							dlg.setProgress(progresso);

							String ativo = rs.getString("ATIVO");

							// A blank or null ATIVO becomes 'S'.
							if (ativo != null && !ativo.trim().isEmpty()) {
								ativo = Util.quotarStr(ativo);
							} else {
								ativo = "'S'";
							}

							progresso++;
							int nivel = rs.getInt("NIVEL");
							// The parent is looked up among this year's rows already inserted.
							// Rows with no parent found, or already present at that level, are
							// skipped.
							String idParente = Funcao.getParenteReceita(rs.getString("ID_RECEITA"), nivel, exercicio, transacao);
							boolean idParenteEstaVazio = idParente.trim().isEmpty();

							boolean existeReceitaDespesa = existeReceitaDespesa(rs.getString("ID_RECEITA"), transacao, exercicio, nivel, false);

							if (!idParenteEstaVazio && !existeReceitaDespesa) {

								// Values are concatenated as text: a null ID_PORTARIA or a zero
								// ID_REGRECEITA14 becomes the literal null, and a null DEDUCAO
								// becomes 'N'.
								sql = "INSERT INTO contabil_receita\n" +
										"(\n" +
										"ID_REGRECEITA\n" +
										",ID_RECEITA\n" +
										",ID_PARENTE\n" +
										",ID_PORTARIA\n" +
										",NOME\n" +
										",NIVEL\n" +
										",DISCRIMINACAO\n" +
										",ATIVO\n" +
										",ID_REGPLANO\n" +
										",COMPETENCIA\n" +
										",ID_EXERCICIO\n" +
										",ID_REGRECEITA14\n" +
										",DEDUCAO\n" +
										",ID_RECEITA_SIOPE\n" +
										")\n" +
										"\n" +
										"VALUES(\n" +
										" "	+ (idReg++) + ", "
										+ Util.quotarStr(rs.getString("ID_RECEITA")) + ", "
										+ idParente									+ ", "
										+ (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
										+ Util.quotarStr(rs.getString("NOME"))		+ ", "
										+ nivel	+ ", "
										+ Util.quotarStr(rs.getString("DISCRIMINACAO"))		+ ", "
										+ ativo		+ ", "
										+ rs.getInt("ID_REGPLANO")	+ ", "
										+ Util.quotarStr(rs.getString("COMPETENCIA"))		+ ", "
										+ exercicio	+ ", "
										+ ( 0!=rs.getInt("ID_REGRECEITA14") ?  rs.getInt("ID_REGRECEITA14") : null )	+ ", "
										+ (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) :  "'N'") + ", "
										+ Util.quotarStr(rs.getString("ID_RECEITA_SIOPE"))		+ "\n" +
										")";

								try (Statement s2 = transacao.createStatement()) {
									s2.executeUpdate(sql);
								}
							}
						}

						// Level 7 is copied after all lower levels exist, then the work is
						// committed.
						ultimoNivelReceita(exercicioAnterior, transacao, dlg);

						dlg.getLabel().setText("Importando Receitas Novas... ");

						dlg.setVisible(false);
						transacao.commit();
					}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches the receita work by year and mode. For 2020 and 2021, atualização applies
	 * atualizarReceitasAnexoII and import runs importarReceitasInsercao. For 2022 and 2023, import
	 * copies the previous year and then adds the new classifications, while atualização only adds
	 * them. For 2024, both modes add the new classifications. Other years do nothing.
	 */
	public void importarReceitas(DlgProgresso dlg, boolean atualizacao) throws Exception{
		if (exercicio == 2020 || exercicio == 2021){
			if (atualizacao) {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				if (exercicio == 2020) {
					dlg.getLabel().setText("Atualizando receitas de " + exercicio + " Mês/Ano: " + mesAno + " Anexo II - V12 ...");
				} else {
					dlg.getLabel().setText("Atualizando receitas de " + exercicio + " Anexo II Auxiliares - V0 ...");
				}
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				dlg.setMaxProgress(5);
				atualizarReceitasAnexoII(exercicio, dlg, mesAno);
				dlg.setVisible(false);
			} else {
				importarReceitasInsercao(dlg);
			}
		} else if (exercicio == 2022 || exercicio == 2023) {
			if (!atualizacao) {
				importarReceitasInsercao(dlg);
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Importando novas receitas de " + exercicio + "");
				dlg.setMaxProgress(12);
				dlg.setProgress(2);
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, false);
			} else {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Novas");
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, true);
			}

			dlg.setVisible(false);
			dlg.dispose();
		} else if (exercicio == 2024) {
			if (!atualizacao) {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Importando novas receitas de " + exercicio + "");
				dlg.setMaxProgress(12);
				dlg.setProgress(2);
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, false);
			} else {
				dlg = new DlgProgresso(this);
				dlg.setTitle("Atualização");
				dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Novas");
				dlg.setVisible(true);
				dlg.update(dlg.getGraphics());
				importarNovasReceitasAnexo(acesso.getConexao(), exercicio, dlg, mesAno, true);
			}

			dlg.setVisible(false);
			dlg.dispose();
		}
	}

	/**
	 * Atualização das receitas de 2020 e 2021 pelo Anexo II: desativa as receitas excluídas (na
	 * referência 042020) e completa até o nível 7 as receitas que ficaram sem desdobramento.
	 */
	private void atualizarReceitasAnexoII(int exercicio, DlgProgresso dlg, String mesAno) throws SQLException {
		// Progress is set to 1, 3 and 5 around the two steps, matching the maximum of 5 set by
		// importarReceitas.
		dlg.setProgress(1);
		removerReceitas(dlg, transacao);
		dlg.setProgress(3);
		inserirAteUltimoNivel(transacao);
		dlg.setProgress(5);
	}

	/**
	 * Inclui, nível a nível, as receitas novas do exercício que ainda não existem: 2023 pelas
	 * tabelas de novasreceitas2023 (níveis 1 a 5, e os nomes alterados dos níveis 4 a 6), 2024 pelas
	 * ClassificacoesDeReceita2024 (níveis 0 a 6). Depois as receitas que ficaram sem desdobramento
	 * ganham os níveis até o 7. Importação e atualização fazem o mesmo: só o que falta é incluído,
	 * de modo que rodar de novo não duplica receitas.
	 */
	private void importarNovasReceitasAnexo(Connection c, int exercicio, DlgProgresso dlg, String mesAno, boolean atualizacao) {
		String[] nenhuma = new String[0];
		// Levels run from 0 upward, so a level's parents are inserted before it.
		if (exercicio == 2024) {
			ClassificacoesDeReceita2024 classificacoes = new ClassificacoesDeReceita2024();
			for (int nivel = 0; nivel <= 6; nivel++) {
				classificacoes.setClassificacoesPorNivel(nivel);
				Map<String, String> porNivel = classificacoes.getClassificacoesPorNivel();
				// The TreeSet sorts the codes, so insertion within a level goes in ascending code
				// order; the empty array only gives the element type for toArray.
				String[] receitas = new TreeSet<String>(porNivel.keySet()).toArray(nenhuma);
				importarNovasReceitasMap(receitas, porNivel, nenhuma, c, nivel, nenhuma);
				dlg.setProgress(dlg.getProgress() + 1);
			}
		} else if (exercicio == 2023) {
			NovasReceitas2023Nivel1 n1 = new NovasReceitas2023Nivel1();
			NovasReceitas2023Nivel2 n2 = new NovasReceitas2023Nivel2();
			NovasReceitas2023Nivel3 n3 = new NovasReceitas2023Nivel3();
			NovasReceitas2023Nivel4 n4 = new NovasReceitas2023Nivel4();
			NovasReceitas2023Nivel5 n5 = new NovasReceitas2023Nivel5();
			// Row k of receitas and nomes holds level k + 1, and the i-th name belongs to the i-th
			// code.
			String[][] receitas = {n1.getReceitas1(), n2.getReceitas2(), n3.getReceitas3(), n4.getReceitas4(), n5.getReceitas5()};
			String[][] nomes = {n1.getNomes1(), n2.getNomes2(), n3.getNomes3(), n4.getNomes4(), n5.getNomes5()};
			for (int nivel = 1; nivel <= 5; nivel++) {
				importarNovasReceitas(receitas[nivel - 1], nomes[nivel - 1], nenhuma, c, nivel, nenhuma);
				dlg.setProgress(dlg.getProgress() + 1);
			}
			// After the insertions, the names of existing receitas at levels 4, 5 and 6 are
			// replaced.
			AlteracaoReceitas2023 alteracao = new AlteracaoReceitas2023();
			alterarNomesReceitas(alteracao.getReceitaAlterada4(), alteracao.getNomeReceitaAlterada4(), nenhuma, c, 4);
			alterarNomesReceitas(alteracao.getReceitaAlterada5(), alteracao.getNomeReceitaAlterada5(), nenhuma, c, 5);
			alterarNomesReceitas(alteracao.getReceitaAlterada6(), alteracao.getNomeReceitaAlterada6(), nenhuma, c, 6);
		}
		// Runs for every year that reaches this method, extending leaf receitas of levels 4 and 5
		// down to level 7.
		inserirAteUltimoNivel(c);
		dlg.setProgress(dlg.getProgress() + 1);
	}

	/**
	 * Receita counterpart of inserirDespesa: copies a row and its children depth-first, passing
	 * the new id down as the parent. There is no exclusion list here, and COMPETENCIA is written
	 * as 1.
	 */
	private void inserirReceita(Connection c, int exercicio, Integer id_parente, int parente_anterior) throws SQLException {
		String 	sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String sql = "select * from CONTABIL_RECEITA where ID_REGRECEITA = " + parente_anterior;
		ResultSet rs = c.createStatement().executeQuery(sql);
		Integer novo_reg = null;
		if (rs.next()) {
			PreparedStatement ps = c.prepareStatement(sql_insert);
			novo_reg = gerarId(c, "ID_REGRECEITA", "CONTABIL_RECEITA");
			ps.setInt(1, novo_reg);
			ps.setString(2, rs.getString("ID_RECEITA"));
			if (id_parente == null) {
				ps.setObject(3, null);
			}
			else {
				ps.setInt(3, id_parente);
			}
			ps.setString(4, rs.getString("NOME"));
			ps.setString(5, rs.getString("NIVEL"));
			ps.setString(6, rs.getString("DISCRIMINACAO"));
			ps.setString(7, rs.getString("ATIVO"));
			if (rs.getInt("ID_REGPLANO") > 0) {
				ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
			}
			else {
				ps.setObject(8, null);
			}
			ps.setString(9, "1");
			ps.setInt(10, exercicio);
			ps.executeUpdate();
			ps.close();
		}
		rs.getStatement().close();

		if (novo_reg == null) {
			return;
		}

		sql = "select * from CONTABIL_RECEITA where ID_PARENTE = " + parente_anterior;
		rs = c.createStatement().executeQuery(sql);
		while (rs.next()) {
			inserirReceita(c, exercicio, novo_reg, rs.getInt("ID_REGRECEITA"));
		}
		rs.getStatement().close();
	}

	/**
	 * Next key as COALESCE(MAX, 0) + 1: an empty table gives 1 and a maximum of 41 gives 42. It is
	 * read on c, so uncommitted inserts on c are counted.
	 */
	private int gerarId(Connection c, String campo, String tabela) throws SQLException {
		String sql = "select coalesce(max(" + campo + "), 0) + 1 from " + tabela;
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Translates a plan-account id from another year to exercicio. It reads the old ID_PLANO, then
	 * takes the first level-6 account of exercicio whose code starts with it, and returns 0 when
	 * none matches.
	 */
	private int getPlanoContaAtual(Connection c, int id) throws SQLException {
		String id_plano_anterior = "";
		int id_plano_atual = 0;

		String sql = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_REGPLANO = " + id;
		ResultSet rs = c.createStatement().executeQuery(sql);
		if (rs.next()) {
			id_plano_anterior = rs.getString(1);
		}
		rs.getStatement().close();

		sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where nivel = 6 and ID_EXERCICIO = " + exercicio + " and ID_PLANO like " + Util.quotarStr(id_plano_anterior + "%");
		rs = c.createStatement().executeQuery(sql);
		if (rs.next()) {
			id_plano_atual = rs.getInt(1);
		}

		return id_plano_atual;
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the shared connection when the dialog object is finalized; fechar closes it as
		// well.
		transacao.close();
		super.finalize();
	}

    /**
     * Este método irá deletar as receitas que foram alteradas, para que não
     * seja inseridas registros duplicados.
     *
     * @param executarAlteracao É necessário (ativado pelo usuário) para que seja deletado
     * receitas.
     * @param transacao Transação que está sendo utilizada para manipular essas
     * receitas.
     * @param receitasAnteriores Códigos das receitas anteriores que serão
     * deletadas.
     * @param dlg Dialog que exibe a animação de carregamento.
     */
    private void alteracaoReceitas(boolean executarAlteracao, Connection transacao, String receitasAnteriores, DlgProgresso dlg) {

        // Acts only for exercicio 2020: unlinks this órgão's fichas, clears parents and deletes
        // the receitas whose first eight characters are in the list, with the codes bound as
        // parameters. The first two statements use the transacao argument and the delete uses
        // acesso.getConexao; errors are printed and the next statement runs.
        if (executarAlteracao) {
            //Limpando a relação de fichas.
            if (exercicio == 2020) {
                // For example, "'11112222', '33334444'" becomes two codes and the marker string
                // "?, ?"; the same codes are bound to each statement in order.
                String[] codigos = codigosReceitas(receitasAnteriores);
                String marcadores = marcadoresParametros(codigos.length);
                String sqlUpdateFichas = "UPDATE CONTABIL_FICHA_RECEITA SET ID_REGRECEITA = NULL WHERE ID_FICHA IN (SELECT fh.ID_FICHA FROM contabil_receita r \n"
                        + "INNER JOIN CONTABIL_FICHA_RECEITA fh ON fh.ID_REGRECEITA = r.ID_REGRECEITA AND fh.ID_EXERCICIO = r.ID_EXERCICIO\n"
                        + "WHERE r.ID_EXERCICIO = " + exercicio
                        + "AND substring (r.ID_RECEITA FROM 1 FOR 8) IN (" + marcadores + ")) AND ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao);

                try {
                    Connection c = transacao;
                    PreparedStatement ps = c.prepareStatement(sqlUpdateFichas);
                    definirCodigos(ps, codigos);
                    ps.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Desfazer a relação de parentes, para que possa ser deletado receitas antigas.
                String sqlUpdateParente = "UPDATE CONTABIL_RECEITA SET ID_PARENTE = NULL WHERE ID_EXERCICIO = " + exercicio + "\n"
                        + "AND substring (ID_RECEITA FROM 1 FOR 8) IN (" + marcadores + ")";

                try {
                    Connection c = transacao;
                    PreparedStatement ps = c.prepareStatement(sqlUpdateParente);
                    definirCodigos(ps, codigos);
                    ps.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                String sqlDeleteReceitas = "DELETE FROM contabil_receita WHERE ID_EXERCICIO = " + exercicio + "\n"
                        + "AND substring (ID_RECEITA FROM 1 FOR 8) IN (" + marcadores + ")";
                try {
                    Connection c = acesso.getConexao();
                    PreparedStatement ps = c.prepareStatement(sqlDeleteReceitas);
                    definirCodigos(ps, codigos);
                    ps.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The progress dialog is shown at 7 of 7 and hidden again whenever executarAlteracao
            // is true, for any year.
            dlg.setMaxProgress(7);
            dlg.setVisible(true);
            dlg.setProgress(6);
            dlg.setProgress(7);
            dlg.setVisible(false);
        }
    }

    /**
     * Splits on commas, drops single quotes and trims, so "'1', '2'" gives 1 and 2. An empty input
     * gives one empty code.
     */
    private String[] codigosReceitas(String receitas) {
        String[] codigos = receitas.split(",");
        for (int k = 0; k < codigos.length; k++) {
            codigos[k] = codigos[k].replace("'", "").trim();
        }
        return codigos;
    }

    /**
     * One ? per code, separated by ", ": 3 gives "?, ?, ?" and 0 gives an empty string.
     */
    private String marcadoresParametros(int quantidade) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < quantidade; k++) {
            sb.append(k == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /**
     * Binds the codes to parameters 1 to n in order; the statement must contain as many markers as
     * there are codes.
     */
    private void definirCodigos(PreparedStatement ps, String[] codigos) throws SQLException {
        for (int k = 0; k < codigos.length; k++) {
            ps.setString(k + 1, codigos[k]);
        }
    }

    /**
     * @param receitas Códigos das receitas (ID_RECEITA).
     * @param nomes Nomes das receitas.
     * @param discriminacoes Discriminações das receitas.
     * @param transacao Transação que está sendo utilizada para manipular esse
     * plano.
     * @param nivel Nível em que as receitas serão feitas.
     * @param receitaAnterior Array com os códigos das receitas antigas, para ser alimentada a tabela 'DE X PARA'.
     */
    private void importarNovasReceitas(String[] receitas, String[] nomes, String[] discriminacoes, Connection transacao, int nivel, String[] receitaAnterior) {

        // Inserts receitas of one level for codes not yet present, with names taken by index. A
        // portaria row is created first if absent, since the new receitas are written with that
        // ID_PORTARIA: 374 for 2021 and 387 otherwise.
        String sqlInsert = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        String portaria = "387";

        if (exercicio == 2021) {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 374";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('374', 'Portaria STN');");
            }
            portaria = "374";
        } else {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 387";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('387', 'Portaria STN');");
            }
        }

        // nomes[i] and receitaAnterior[i] belong to receitas[i].
        for (int i = 0; i < receitas.length; i++) {
            // Null or empty codes are skipped while i still advances, so names stay aligned with
            // codes.
            String s = receitas[i];
            if (s != null && !s.isEmpty()) {
                try {
                    if (s.equals("71100000")) {
                        System.out.println("xxxx");
                    }

                    // For levels above 0, existeReceitaDespesa counts a row only if its parent
                    // exists, so a row without a parent does not stop a new insert.
                    if (!existeReceitaDespesa(s, transacao, exercicio, nivel, false)) {
                        String receita = s.replace("'", "");

                        String idParente;
                        try {
                            // A blank parent at level 1 or above is created by inserirParente, and
                            // the code is skipped when that returns null. A null from
                            // getParenteReceita fails at isEmpty and is caught below, which also
                            // skips the code.
                            idParente = Funcao.getParenteReceita(receita, nivel, exercicio, transacao);
                            if (idParente.isEmpty() && nivel > 0) {
                                idParente = inserirParente(receita, nivel, exercicio, transacao);
                            }
                            if (idParente == null && nivel > 0) {
                                continue;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }
                        // A null or "null" parent becomes 0.
                        if (idParente == null || idParente.equals("null")) {
                            idParente = "0";
                        }

                        int idRegreceita = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");

                        String nome = nomes[i];
                        // Codes are padded with zeros to 11 characters; for example, 1234 becomes
                        // 12340000000.
                        String idReceita = Util.Texto.strZeroDireita(receita, 11);

                        // Names longer than 150 characters are cut to 150.
                        if (nome.length() > 150) {
                            nome = nome.substring(0, 150);
                        }

                        PreparedStatement ps = transacao.prepareStatement(sqlInsert);

                        ps.setInt(1, idRegreceita);
                        ps.setString(2, idReceita);
                        ps.setInt(3, Util.extrairInteiro(idParente));
                        ps.setString(4, portaria);
                        ps.setString(5, nome);
                        ps.setInt(6, nivel);
                        ps.setString(7, "");
                        ps.setString(8, "S");
                        ps.setInt(9, exercicio);

                        ps.execute();

                        // Level-7 inserts also record the old code in CONTABIL_RECEITA_ANTERIOR.
                        if (nivel==7) {
                            alimentarDeParaReceita(exercicio, idRegreceita, receitaAnterior[i], transacao);
                        }
                    }
                } catch (SQLException ex) {
                    // An SQL error on one code is printed with the code, and the loop continues.
                    System.out.println("Receita " + s);
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Same insertion as importarNovasReceitas, with names looked up in the map by code. i counts
     * inserted codes and indexes receitaAnterior. importarNovasReceitasAnexo passes levels 0 to 6,
     * so the level-7 branch does not run from there.
     */
    private void importarNovasReceitasMap(String[] receitas, Map<String, String> classificacoesNivel, String[] discriminacoes, Connection transacao, int nivel, String[] receitaAnterior) {

        String sqlInsert = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        String portaria = "387";

        if (exercicio == 2021) {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 374";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('374', 'Portaria STN');");
            }
            portaria = "374";
        } else {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 387";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('387', 'Portaria STN');");
            }
        }

        int i = 0;

        for (String s : receitas) {
            if (s != null && !s.isEmpty()) {
                try {
                    if (s.equals("71100000")) {
                        System.out.println("xxxx");
                    }

                    if (!existeReceitaDespesa(s, transacao, exercicio, nivel, false)) {
                        String receita = s.replace("'", "");

                        String idParente;
                        try {
                            idParente = Funcao.getParenteReceita(receita, nivel, exercicio, transacao);
                            if (idParente.isEmpty() && nivel > 0) {
                                idParente = inserirParente(receita, nivel, exercicio, transacao);
                            }
                            if (idParente == null && nivel > 0) {
                                continue;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }
                        if (idParente == null || idParente.equals("null")) {
                            idParente = "0";
                        }

                        int idRegreceita = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");

                        String nome = classificacoesNivel.get(s);
                        String idReceita = Util.Texto.strZeroDireita(receita, 11);

                        if (nome.length() > 150) {
                            nome = nome.substring(0, 150);
                        }

                        PreparedStatement ps = transacao.prepareStatement(sqlInsert);

                        ps.setInt(1, idRegreceita);
                        ps.setString(2, idReceita);
                        ps.setInt(3, Util.extrairInteiro(idParente));
                        ps.setString(4, portaria);
                        ps.setString(5, nome);
                        ps.setInt(6, nivel);
                        ps.setString(7, "");
                        ps.setString(8, "S");
                        ps.setInt(9, exercicio);

                        ps.execute();

                        if (nivel==7) {
                            alimentarDeParaReceita(exercicio, idRegreceita, receitaAnterior[i], transacao);
                        }
                        i++;
                    }
                } catch (SQLException ex) {
                    System.out.println("Receita " + s);
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Records an old-to-new receita mapping. If the Firebird system table shows no
     * GEN_ID_REGRECEITA_ANTERIOR sequence, it is created and restarted at the current maximum id.
     * The next value is then read through a new transaction, and the row is inserted on the
     * transacao argument.
     */
    private void alimentarDeParaReceita(int exercicio, int idRegReceita, String receita, Connection transacao) {
        
        String sqlConsulta = "select count(rdb$generator_name) from rdb$generatorS\n"
                + "where rdb$generator_name = 'GEN_ID_REGRECEITA_ANTERIOR'";
        
        // Cria o generator caso ainda não exista, partindo do maior registro já gravado.
        if(acesso.getPrimeiroValorInt(transacao, sqlConsulta) == 0){
            acesso.executarSQLDireto("CREATE SEQUENCE GEN_ID_REGRECEITA_ANTERIOR;");
            int idRegReceitaAux = acesso.getPrimeiroValorInt(transacao, "select max(id_regreceita_anterior) from contabil_receita_anterior");
            acesso.executarSQL("alter sequence GEN_ID_REGRECEITA_ANTERIOR restart with " + idRegReceitaAux + ";");
        }
        
        int idRegReceitaAnterior = Acesso.generatorFirebird(acesso.novaTransacao(), "GEN_ID_REGRECEITA_ANTERIOR");
        
        String sqlInsercao = "INSERT INTO CONTABIL_RECEITA_ANTERIOR\n"
                + "(ID_REGRECEITA_ANTERIOR, ID_RECEITA, ID_REGRECEITA, ID_EXERCICIO)\n"
                + "VALUES(" + idRegReceitaAnterior + ", " + Util.quotarStr(receita) + ", " + idRegReceita + ", " + exercicio + ");";
        try {
            // An insert failure is printed, not rethrown.
            transacao.createStatement().executeUpdate(sqlInsercao);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repoints this órgão's receita fichas of the given year through a map keyed by the first
     * eight characters of the current code. The target is the receita with the mapped code plus
     * 000 or 001, and the descending order prefers 001. For example, a ficha on 12345678000 mapped
     * to 87654321 moves to 87654321001 if it exists, otherwise to 87654321000.
     */
    private void atualizarFichasReceitaDePara(Map deParaRec, int exercicio) {

        String sql = "SELECT r.ID_RECEITA, r.ID_REGRECEITA, f.ID_FICHA, f.ID_ORGAO, f.ID_EXERCICIO \n"
                + "FROM CONTABIL_FICHA_RECEITA f \n"
                + "INNER JOIN CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                + "WHERE f.ID_ORGAO = " + Util.quotarStr(orgao) + "AND f.ID_EXERCICIO = " + exercicio + " ORDER BY F.ID_FICHA ";
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                Object id_receita = deParaRec.get(qry.getString("ID_RECEITA").substring(0, 8));
                if (id_receita != null && !id_receita.equals("")) {

                    String sql1 = "SELECT r.ID_REGRECEITA, r.ID_RECEITA \n"
                            + "FROM CONTABIL_RECEITA r \n"
                            + "WHERE (r.ID_RECEITA = " + Util.quotarStr(id_receita.toString() + "000") + " OR r.ID_RECEITA = " + Util.quotarStr(id_receita.toString() + "001") + ")"
                            + "AND r.ID_EXERCICIO = " + exercicio + " ORDER BY r.ID_RECEITA DESC";
                    EddyDataSource.Query qry1 = acesso.newQuery(sql1);

                    if (qry1.next()) {
                        String update = "UPDATE CONTABIL_FICHA_RECEITA SET ID_REGRECEITA = " + qry1.getString("ID_REGRECEITA") + " WHERE ID_FICHA = " + qry.getString("ID_FICHA")
                                + " AND ID_ORGAO = " + Util.quotarStr(qry.getString("ID_ORGAO"))
                                + " AND ID_EXERCICIO = " + qry.getString("ID_EXERCICIO");
                        if (acesso.executarSQLDireto(update)) {
                            System.out.println("Ficha Receita Atualizada - " + id_receita);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renames receitas by index: the first row of the level whose first eight characters equal
     * receitas[i] gets nomes[i]. DISCRIMINACAO is set to '-', except in 2022, where only the name
     * changes. Failures are logged and the loop goes on.
     */
    private void alterarNomesReceitas(String[] receitas, String[] nomes, String[] discriminacoes, Connection transacao, int nivel) {

        for (int i = 0; i < receitas.length; i++) {

            String s = receitas[i];
            int idRegreceita;
            String sql = "SELECT R.ID_REGRECEITA FROM CONTABIL_RECEITA R "
                    + "WHERE SUBSTRING(R.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(s) + " AND R.ID_EXERCICIO = " + exercicio + " AND R.NIVEL = " + nivel;
            ResultSet rs;

            try {
                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    idRegreceita = rs.getInt(1);
                    String update = "UPDATE CONTABIL_RECEITA SET NOME = " + Util.quotarStr(nomes[i]) + ", DISCRIMINACAO = " + "'-'" + " WHERE ID_REGRECEITA = " + idRegreceita;

                    if (exercicio == 2022) {
                        update = "UPDATE CONTABIL_RECEITA SET NOME = " + Util.quotarStr(nomes[i]) + " WHERE ID_REGRECEITA = " + idRegreceita;
                    }
                    if (acesso.executarSQLDireto(update)) {
                        System.out.println("Receita Atualizada - " + s);
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DlgAbertura.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Extends leaf receitas of levels 4 and 5 (below 6 with no child, and above 3) down to level
     * 7, one level per insert, and ends with a single commit.
     */
    private void inserirAteUltimoNivel(Connection transacao) {

        // A receita is a leaf when no row has it as ID_PARENTE, in which case the FIRST 1 subquery
        // yields NULL.
        String sql = "SELECT * FROM CONTABIL_RECEITA cr \n"
                + "WHERE cr.NIVEL < 6 AND CR.ID_EXERCICIO = \n" + exercicio + "AND (SELECT FIRST 1 cr2.ID_REGRECEITA  FROM CONTABIL_RECEITA cr2 WHERE CR2.ID_PARENTE = CR.ID_REGRECEITA) IS NULL";

        ResultSet rs;
        int registro;
        Statement ss = null;
        try {
            rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                int nivel = rs.getInt("NIVEL");
                // Leaves at level 3 or below are left alone.
                if (nivel > 3) {
                    while (nivel < 7) {
                        nivel++;
                        registro = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
                        try {
                            // Each new level's parent is looked up by code and level, so it finds
                            // the row inserted in the previous pass. A blank result ends the chain
                            // for this leaf.
                            String idParente = Funcao.getParenteReceita(rs.getString("ID_RECEITA"), nivel, exercicio, transacao);

                            if (idParente.trim().isEmpty()) {
                                break;
                            }
                            String id_receita = Util.quotarStr(rs.getString("ID_RECEITA"));
                            // Levels 5 and 6 reuse the leaf's code. Level 7 gets the first eight
                            // characters plus 001; for example, 12345600000 gives 12345600001.
                            if(nivel==7){
                                id_receita = Util.quotarStr(rs.getString("ID_RECEITA").substring(0,8)+"001");
                            }
                            // ID_REGPLANO is read with getInt, so NULL is written as 0; a zero
                            // ID_REGRECEITA14 becomes the literal null.
                            sql = "INSERT INTO contabil_receita\n"
                                    + "(\n"
                                    + "ID_REGRECEITA\n"
                                    + ",ID_RECEITA\n"
                                    + ",ID_PARENTE\n"
                                    + ",ID_PORTARIA\n"
                                    + ",NOME\n"
                                    + ",NIVEL\n"
                                    + ",DISCRIMINACAO\n"
                                    + ",ATIVO\n"
                                    + ",ID_REGPLANO\n"
                                    + ",COMPETENCIA\n"
                                    + ",ID_EXERCICIO\n"
                                    + ",ID_REGRECEITA14\n"
                                    + ",DEDUCAO\n"
                                    + ",ID_RECEITA_SIOPE\n"
                                    + ")\n"
                                    + "VALUES( "
                                    + registro + ", "
                                    + id_receita + ", "
                                    + idParente + ", "
                                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                                    + Util.quotarStr(rs.getString("NOME")) + ", "
                                    + nivel + ", "
                                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                                    + "'S'" + ", "
                                    + rs.getInt("ID_REGPLANO") + ", "
                                    + Util.quotarStr(rs.getString("COMPETENCIA")) + ", "
                                    + exercicio + ", "
                                    + (rs.getInt("ID_REGRECEITA14") == 0 ? null : rs.getInt("ID_REGRECEITA14")) + ", "
                                    + (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) : "'N'") + ", "
                                    + Util.quotarStr(rs.getString("ID_RECEITA_SIOPE")) + "\n"
                                    + ")";
                            ss = transacao.createStatement();
                            ss.executeUpdate(sql);
                        } catch (Exception ex) {
                            // A failed insert is printed with the leaf's name and id, and the loop
                            // tries the next level.
                            ex.printStackTrace();
                            System.out.println("Verifique a receita " + Util.quotarStr(rs.getString("nome")) + "  -   idRegreceita: " + rs.getString("id_regreceita"));
                        }
                    }
                }
            }
            transacao.commit();
            rs.getStatement().close();
            if (ss != null) {
                ss.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgAbertura.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Copies the previous year's level-7 receitas into exercicio, resolving each parent in this
     * year and the plan account by ID_PLANO. Rows with a blank code are reported and rows with no
     * parent are skipped. Ids come from gerarChave and increase locally.
     */
    private void ultimoNivelReceita(int exercicioAnterior, Connection transacao, DlgProgresso dlg) throws Exception {
        String sql = "SELECT R.*, P.id_plano\n"
                + "FROM contabil_receita R\n"
                + "LEFT JOIN contabil_plano_conta P on P.id_regplano = R.id_regplano\n"
                + "WHERE R.id_exercicio = " + exercicioAnterior + "\n"
                + "AND R.nivel = 7"
                + "\nORDER BY R.nivel, R.id_receita ";

        try (Statement stmt1 = transacao.createStatement(); ResultSet rs1 = stmt1.executeQuery(sql)) {
            int progresso = 0;
            dlg.setProgress(progresso);
            int idReg = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
            while (rs1.next()) {
                String ativo = rs1.getString("ATIVO");
                if (ativo != null && !ativo.trim().isEmpty()) {
                    ativo = Util.quotarStr(ativo);
                } else {
                    ativo = "'S'";
                }
                progresso++;
                dlg.setProgress(progresso);
                int nivel = rs1.getInt("NIVEL");
                if (rs1.getString("ID_RECEITA") == null || rs1.getString("ID_RECEITA").trim().isEmpty()) {
                    System.out.println("Verifique a receita " + Util.quotarStr(rs1.getString("nome")) + "  -   idRegreceita: " + rs1.getString("id_regreceita"));
                } else {
                    String idParente = null;
                    String receita = rs1.getString("ID_RECEITA");
                    try {
                        idParente = Funcao.getParenteReceita(receita, nivel, exercicio, transacao);
                    } catch (Exception ex) {
                        System.out.println("Verifique a receita " + Util.quotarStr(rs1.getString("nome")) + "  -   idRegreceita: " + rs1.getString("id_regreceita"));
                        continue;
                    }
                    if (idParente != null && !idParente.equals("")) {
                        // A plan account not found in this year is written as NULL.
                        int regplano = getRegplano(rs1.getString("ID_PLANO"), transacao);
                        sql = "INSERT INTO contabil_receita\n(\n"
                                + "ID_REGRECEITA\n"
                                + ",ID_RECEITA\n,ID_PARENTE\n,ID_PORTARIA\n"
                                + ",NOME\n,NIVEL\n,DISCRIMINACAO\n,ATIVO"
                                + "\n,ID_REGPLANO\n,COMPETENCIA\n,ID_EXERCICIO"
                                + "\n,ID_REGRECEITA14"
                                + "\n,ID_RECEITA_SIOPE"
                                + "\n)"
                                + "\n\n"
                                + "VALUES(\n "
                                + idReg++ + ", "
                                + Util.quotarStr(receita) + ", " + idParente + ", "
                                + (rs1.getString("ID_PORTARIA") != null ? Util.quotarStr(rs1.getString("ID_PORTARIA")) : null) + ", "
                                + Util.quotarStr(rs1.getString("NOME")) + ", " + nivel + ", "
                                + Util.quotarStr(rs1.getString("DISCRIMINACAO")) + ", "
                                + ativo + ", "
                                + (regplano != 0 ? regplano : null) + ", "
                                + Util.quotarStr(rs1.getString("COMPETENCIA")) + ", "
                                + exercicio + ", "
                                + (rs1.getInt("ID_REGRECEITA14") != 0 ? rs1.getInt("ID_REGRECEITA14") : null) + ", "
                                + Util.quotarStr(rs1.getString("ID_RECEITA_SIOPE"))
                                + "\n)";
                        try (Statement stmt2 = transacao.createStatement()) {
                            stmt2.executeUpdate(sql);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Plan-account id for exercicio. It tries Funcao.getIdPlanoConta first, reading 0 and -1 as
     * not found, then a direct level-6 lookup by ID_PLANO, and returns 0 when both fail.
     */
    private int getRegplano(String idPlano, Connection transacao) throws Exception {
        Integer regplano = Funcao.getIdPlanoConta(acesso, idPlano, exercicio);
        if (regplano != 0 && regplano != -1) {
            return regplano;
        }
        if (idPlano != null && !idPlano.equals("")) {
            String sql = "select p.id_regplano \n"
                    + "from contabil_plano_conta p \n"
                    + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                    + "and p.id_exercicio = " + exercicio + "\n"
                    + "and p.nivel = 6";

            Statement s = transacao.createStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }
    
    /**
     * Existence test by code prefix at a level. The code's trimmed length sets how many leading
     * characters are compared; for example, 1234 at level 2 checks SUBSTRING(... FROM 1 FOR 4) =
     * '1234'. despRec true checks CONTABIL_DESPESA and false checks CONTABIL_RECEITA. For receitas
     * above level 0, the row must also have an existing parent. SQL errors are logged and reported
     * as not existing.
     */
    private boolean existeReceitaDespesa(String codigo, Connection transacao, int exercicio, int nivel, boolean despRec) throws SQLException {
        String tabela = "CONTABIL_RECEITA";
        String campo = "ID_RECEITA";
        if (despRec) {
            tabela = "CONTABIL_DESPESA";
            campo = "ID_DESPESA";
        }
        String sqlConsulta = "SELECT COUNT(1) FROM " + tabela + " WHERE ID_EXERCICIO = " + exercicio + " AND NIVEL = " + nivel
                + " AND  SUBSTRING (" + campo + " FROM 1 FOR " + codigo.trim().length() + ") = " + Util.quotarStr(codigo);
        if (!despRec && nivel > 0) {
            sqlConsulta = "SELECT count(1)\n"
                    + "FROM CONTABIL_RECEITA r\n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "WHERE r.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND r.NIVEL = " + nivel + "\n"
                    + "AND SUBSTRING (r." + campo + " FROM 1 FOR " + codigo.trim().length() + ") = " + Util.quotarStr(codigo);

        }
        try (Statement stmt = transacao.createStatement();
                ResultSet qry = stmt.executeQuery(sqlConsulta)) {
            if (qry.next() && qry.getInt(1) > 0) {
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    /**
     * Creates a level-6 desdobramento, with code = level-5 code + 001, for each level-5 despesa of
     * exercicio that has none. Its parent is the highest-id level-4 row sharing the first six
     * characters, and ID_PARENTE_2 is the level-5 row. The portaria comes from EXERCICIO, or 303
     * when that has none. One commit covers the run; an SQL error shows a message and rolls back
     * transacao.
     */
    public void importarDesdobSubElem(DlgProgresso dlg) {
        // A level-5 row counts when no level-6 row's first eight characters equal its whole code.
        String sql_cont = "SELECT coalesce(count(id_regdespesa),0) as cont\n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cd.NIVEL=5\n"
                + "AND (SELECT COALESCE(COUNT(cds.id_despesa),0) FROM CONTABIL_DESPESA cds \n"
                + "WHERE substring(cds.ID_DESPESA FROM 1 FOR 8)=cd.ID_DESPESA AND cds.ID_EXERCICIO=cd.ID_EXERCICIO AND cds.NIVEL=6) =0";
        try {            
            ResultSet qry_cont = transacao.createStatement().executeQuery(sql_cont);
            int cont = 0;
            if(qry_cont.next()) cont = qry_cont.getInt(1);            
            qry_cont.getStatement().close();
            if(cont > 0){        
                dlg.getLabel().setText("Importando Desdobramento do sub-elemento...");
                dlg.setVisible(true);
                dlg.setMaxProgress(cont);
                String id_portaria = "303";
                String sql_port = "SELECT ID_PORTARIA \n"
                        + "FROM EXERCICIO e \n"
                        + "WHERE e.ID_EXERCICIO = " + exercicio;
                ResultSet qry_port = transacao.createStatement().executeQuery(sql_port);
                if(qry_port.next() && qry_port.getString(1) != null) id_portaria = qry_port.getString(1);
                qry_port.getStatement().close();
                String sql = "SELECT id_regdespesa, id_despesa, id_finalidade, id_parente, id_parente_2, \n"
                + "nome, ativo, discriminacao, id_contrapartida, id_contrapartida_resto, \n"
                + "ID_DESPESA_SIOPE, id_exercicio,  id_portaria, id_regdespesa14, \n"
                + "id_regplano, id_vpdadianta, material, nivel \n"
                + "FROM CONTABIL_DESPESA cd \n" +
                "WHERE cd.ID_EXERCICIO = " + exercicio + " \n" +
                "AND cd.NIVEL=5\n" +
                "AND (SELECT COALESCE(COUNT(cds.id_despesa),0) FROM CONTABIL_DESPESA cds \n" +
                "WHERE substring(cds.ID_DESPESA FROM 1 FOR 8)=cd.ID_DESPESA AND cds.ID_EXERCICIO=cd.ID_EXERCICIO AND cds.NIVEL=6)=0 \n" +
                "order by id_despesa";
                ResultSet qry = transacao.createStatement().executeQuery(sql);
                int i = 1;
                while(qry.next()){
                    dlg.setProgress(i);
                    // gerarId runs on transacao, so it counts the rows inserted earlier in this
                    // loop.
                    int novo_reg = gerarId(transacao, "ID_REGDESPESA", "CONTABIL_DESPESA");
                    String sql_parente = "select max(cd.id_regdespesa) \n" +
                    "from contabil_despesa cd \n" +
                    "where cd.id_exercicio = " + exercicio + " \n" +
                    "and cd.nivel = 4 \n" +
                    "and substring(cd.id_despesa FROM 1 FOR 6) = ?";
                    int id_parente = 0;
                    try (PreparedStatement ps_parente = transacao.prepareStatement(sql_parente)) {
                        ps_parente.setString(1, qry.getString(2).substring(0, 6));
                        try (ResultSet qry_parente = ps_parente.executeQuery()) {
                            if(qry_parente.next()) id_parente = qry_parente.getInt(1);
                        }
                    }
                    // Defaults for level-5 rows without a DISCRIMINACAO or a name.
                    String discriminacao = "CRIACAO AUTOMATICA";
                    String nome = "CRIACAO AUTOMATICA - Nome não encontrado";
                    if(qry.getString(8) != null){
                        // The prefix "CRIACAO AUTOMATICA - " is 21 characters, so 479 characters
                        // of text make the combined string 500 long before the cut to 500; shorter
                        // texts are kept whole. Single quotes are removed.
                        if(qry.getString(8).length() >= 479)
                            discriminacao = String.valueOf("CRIACAO AUTOMATICA - " + qry.getString(8).trim()).substring(0, 500).replaceAll("'", "");
                        else
                            discriminacao = "CRIACAO AUTOMATICA - " + qry.getString(8).trim().replaceAll("'", "");
                    }
                    if(qry.getString(6) != null)
                        nome = qry.getString(6).trim();
                    String sql_insert = "INSERT INTO contabil_despesa \n" + 
                    "  (\n" +
                    "\tid_despesa\n" +
                    "\t, id_parente\n" +
                    "\t, id_portaria\n" +
                    "\t, nome\n" +
                    "\t, nivel\n" +
                    "\t, discriminacao\n" +
                    "\t, ativo\n" +
                    "\t, material\n" +
                    "\t, id_regplano\n" +
                    "\t, id_parente_2\n" +
                    "\t, id_contrapartida\n" +
                    "\t, id_contrapartida_resto\n" +
                    "\t, id_exercicio\n"
                    + " , ID_REGDESPESA \n"
                    + "  )\n" +
                    "VALUES (\n"
                    + "? \n"
                    + "\t, ? \n"
                    + "\t, ? \n"
                    + "\t, ? \n"
                    + "\t, 6 \n"
                    + "\t, ? \n"
                    + "\t, 'S' \n"
                    + "\t, 'N' \n"
                    + "\t, 0 \n"
                    + "\t, ?\n"
                    + "\t, 0 \n"
                    + "\t, 0 \n"
                    + "\t, ?\n"
                    + " , ?\n "
                    + ")";                    
                    try (PreparedStatement ps_insert = transacao.prepareStatement(sql_insert)) {
                        // The remaining columns are written as constants in the SQL: level 6,
                        // ATIVO 'S', MATERIAL 'N', and 0 for the plan account and contrapartidas.
                        ps_insert.setString(1, qry.getString(2) + "001");
                        ps_insert.setInt(2, id_parente);
                        ps_insert.setString(3, id_portaria);
                        ps_insert.setString(4, nome);
                        ps_insert.setString(5, discriminacao);
                        ps_insert.setInt(6, qry.getInt(1));
                        ps_insert.setInt(7, exercicio);
                        ps_insert.setInt(8, novo_reg);
                        ps_insert.executeUpdate();
                    }
                    i++;
                    System.out.println(i);
                }
                transacao.commit();
                qry.getStatement().close();
                dlg.setVisible(false);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Falha ao criar desdobramento do sub elemento. Erro.: " + ex);
            dlg.setVisible(false);
            try {
                transacao.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    //atualiza a ficha dos lancamentos de receita cuja receita difere da receita do empenho
    public void atualizarFichaReceita(DlgProgresso dlg) throws SQLException {
        // Finds REO receita lançamentos of exercicio and the órgão that are tied to an empenho of
        // another year and whose ficha's receita differs, in its first ten characters, from that
        // of the empenho's retenção ficha. Each one is moved to a ficha matching the empenho's
        // receita. One commit covers the run; an SQL error rolls back transacao.
        int qtde_atualizado = 0;
        String sql_cont = "SELECT COUNT(ID_LANCTO)\n"
                + "FROM (\n"
                + "SELECT substring(cr_emp.ID_RECEITA FROM 1 FOR 10) AS receita_empenho, \n"
                + "substring(cr_clr.ID_RECEITA FROM 1 FOR 10) AS receita_lancto,\n"
                + "clr.ID_LANCTO, clr.TIPO, clr.ID_FICHA, clr.ID_EXERCICIO AS exercicio_lancto, \n"
                + "ce.ID_EXERCICIO AS exercicio_emp\n"
                + "FROM CONTABIL_LANCTO_RECEITA clr \n"
                + "INNER JOIN CONTABIL_EMPENHO ce ON ce.ID_REGEMPENHO=clr.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_RETENCAO ret ON ret.ID_REGEMPENHO=ce.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA frec_emp ON frec_emp.ID_EXERCICIO=ce.ID_EXERCICIO  \n"
                + "  AND frec_emp.ID_ORGAO=clr.ID_ORGAO AND frec_emp.ID_FICHA=ret.ID_EXTRA  \n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA frec_clr ON frec_clr.ID_EXERCICIO=clr.ID_EXERCICIO \n"
                + "  AND frec_clr.ID_ORGAO=clr.ID_ORGAO AND frec_clr.ID_FICHA=clr.ID_FICHA\n"
                + "  INNER JOIN CONTABIL_RECEITA cr_emp ON cr_emp.ID_REGRECEITA=frec_emp.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA cr_clr ON cr_clr.ID_REGRECEITA=frec_clr.ID_REGRECEITA\n"
                + "WHERE clr.ID_EXERCICIO = ? \n"
                + "AND clr.ID_ORGAO=?\n"
                + "AND TIPO = 'REO'\n"
                + "AND (ce.ID_EXERCICIO<>clr.ID_EXERCICIO))\n"
                + "WHERE receita_empenho <> receita_lancto  ";
        try {
            PreparedStatement ps_cont = this.transacao.prepareStatement(sql_cont);
            ps_cont.setInt(1, exercicio);
            ps_cont.setString(2, orgao);
            ResultSet qry_cont = ps_cont.executeQuery();
            int cont = 0;
            if (qry_cont.next()) {
                cont = qry_cont.getInt(1);
            }
            qry_cont.getStatement().close();
            // The count query repeats the selection below and only sizes the progress bar.
            dlg.setMaxProgress(cont);

            String sql = "SELECT receita_empenho, receita_lancto, ID_LANCTO, TIPO, ID_FICHA,\n"
                    + "exercicio_lancto, exercicio_emp \n"
                    + "FROM (\n"
                    + "SELECT substring(cr_emp.ID_RECEITA FROM 1 FOR 10) AS receita_empenho, \n"
                    + "substring(cr_clr.ID_RECEITA FROM 1 FOR 10) AS receita_lancto,\n"
                    + "clr.ID_LANCTO, clr.TIPO, clr.ID_FICHA, clr.ID_EXERCICIO AS exercicio_lancto, \n"
                    + "ce.ID_EXERCICIO AS exercicio_emp\n"
                    + "FROM CONTABIL_LANCTO_RECEITA clr \n"
                    + "INNER JOIN CONTABIL_EMPENHO ce ON ce.ID_REGEMPENHO=clr.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO ret ON ret.ID_REGEMPENHO=ce.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA frec_emp ON frec_emp.ID_EXERCICIO=ce.ID_EXERCICIO  \n"
                    + "  AND frec_emp.ID_ORGAO=clr.ID_ORGAO AND frec_emp.ID_FICHA=ret.ID_EXTRA  \n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA frec_clr ON frec_clr.ID_EXERCICIO=clr.ID_EXERCICIO \n"
                    + "  AND frec_clr.ID_ORGAO=clr.ID_ORGAO AND frec_clr.ID_FICHA=clr.ID_FICHA\n"
                    + "  INNER JOIN CONTABIL_RECEITA cr_emp ON cr_emp.ID_REGRECEITA=frec_emp.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA cr_clr ON cr_clr.ID_REGRECEITA=frec_clr.ID_REGRECEITA\n"
                    + "WHERE clr.ID_EXERCICIO = ? \n"
                    + "AND clr.ID_ORGAO=?\n"
                    + "AND TIPO = 'REO'\n"
                    + "AND (ce.ID_EXERCICIO<>clr.ID_EXERCICIO))\n"
                    + "WHERE receita_empenho <> receita_lancto \n"
                    + "ORDER BY id_lancto";

            PreparedStatement ps = this.transacao.prepareStatement(sql);
            ps.setInt(1, exercicio);
            ps.setString(2, orgao);
            ResultSet qry = ps.executeQuery();
            int i = 0;
            int anoBusca = 0;
            dlg.setTitle("Atualizando fichas em receitas orçamentárias...");
            dlg.setVisible(true);

            while (qry.next()) {
                i++;
                dlg.setProgress(i);

                // Empenhos up to 2017 are mapped through the 2018 correspondence; later ones
                // through the lançamento's year.
                if (qry.getInt(7) <= 2017) {
                    //empenhos ate 2017 usam a correspondencia de receitas de 2018
                    anoBusca = 2018;
                } else {
                    anoBusca = qry.getInt(6);
                }

                //busca a receita atual correspondente a receita do empenho
                String sql_dePara = "SELECT substring(cr_atual.ID_RECEITA FROM 1 FOR 10) AS ide_receita\n"
                        + "FROM contabil_receita_anterior cra \n"
                        + "INNER JOIN contabil_receita cr_atual ON cr_atual.ID_REGRECEITA=cra.ID_REGRECEITA\n"
                        + "WHERE substring(cra.ID_RECEITA FROM 1 FOR 10) = ?\n"
                        + "AND cra.ID_EXERCICIO = ?";

                PreparedStatement ps_dePara = this.transacao.prepareStatement(sql_dePara);
                ps_dePara.setString(1, qry.getString(1));
                ps_dePara.setInt(2, anoBusca);
                ResultSet qry_dePara = ps_dePara.executeQuery();
                String receitaBusca = "";
                int subst = 0;
                // For empenhos up to 2017, the search code is the mapped ten characters plus the
                // last character of the empenho's code, compared on 11 characters; for example,
                // mapped 0987654321 and empenho code 1234567890 give 09876543210. Later empenhos
                // use the mapped ten characters.
                if (qry_dePara.next()) {
                    if (qry.getInt(7) <= 2017) {
                        receitaBusca = qry_dePara.getString(1) + qry.getString(1).substring(qry.getString(1).length() - 1);
                        subst = 11;
                    } else {
                        receitaBusca = qry_dePara.getString(1);
                        subst = 10;
                    }
                }

                // Without a mapping, the empenho's own ten characters are used.
                if (receitaBusca.equals("")) {
                    receitaBusca = qry.getString(1);
                    subst = 10;
                }

                //busca a ficha de receita no exercicio do lancamento
                String sql_ficha = "SELECT DISTINCT cfr.ID_EXERCICIO, cfr.ID_ORGAO, cfr.ID_FICHA\n"
                        + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                        + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                        + "WHERE cfr.ID_EXERCICIO=? \n"
                        + "AND cfr.ID_ORGAO=? \n"
                        + "AND substring(cr.ID_RECEITA FROM 1 FOR " + subst + ") = ?";

                // The first ficha of the lançamento's year and órgão whose receita matches the
                // search code is taken.
                PreparedStatement ps_ficha = this.transacao.prepareStatement(sql_ficha);
                ps_ficha.setInt(1, qry.getInt(6));
                ps_ficha.setString(2, orgao);
                ps_ficha.setString(3, receitaBusca);
                ResultSet qry_ficha = ps_ficha.executeQuery();
                if (qry_ficha.next()) {
                    // Only lançamentos whose ficha differs are updated and counted.
                    if (qry_ficha.getInt(3) != qry.getInt(5)) {
                        String sql_update = "UPDATE CONTABIL_LANCTO_RECEITA \n"
                                + "SET ID_FICHA = ? \n"
                                + "WHERE ID_LANCTO = ? \n"
                                + "AND TIPO = ?";
                        PreparedStatement ps_update = this.transacao.prepareStatement(sql_update);
                        ps_update.setInt(1, qry_ficha.getInt(3));
                        ps_update.setInt(2, qry.getInt(3));
                        ps_update.setString(3, qry.getString(4));
                        ps_update.executeUpdate();
                        ps_update.close();
                        qtde_atualizado++;
                    }
                }
                qry_dePara.getStatement().close();
                qry_ficha.getStatement().close();
            }
            qry.getStatement().close();
            this.transacao.commit();
            System.out.println("Qtde de registros atualizados: " + qtde_atualizado);
            dlg.setVisible(false);
        } catch (SQLException ex) {
            this.transacao.rollback();
            Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Creates the missing parent (level nivel - 1) of a receita code and returns its new id as
     * text. The parent code keeps a prefix that depends on the parent level (2 characters for
     * level 1, 3 for 2, 4 for 3, 6 for 4, 7 for 5, 8 for 6, 11 for 7), padded to 11. The
     * grandparent is the first row at level nivel - 2 matching the shorter prefix, and its name is
     * copied to the new row. Returns null when no grandparent matches or on error.
     */
    public String inserirParente(String receita, Integer nivel, Integer exercicio, Connection transacao) {
        String subString = "";

        switch (nivel - 1) {
            case 1:
                subString = "substring (r.id_receita from 1 for 1) = " + Util.quotarStr(receita.subSequence(0, 1));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 2), 11);
                break;
            case 2:
                subString = "substring (r.id_receita from 1 for 2) = " + Util.quotarStr(receita.subSequence(0, 2));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 3), 11);
                break;
            case 3:
                subString = "substring (r.id_receita from 1 for 3) = " + Util.quotarStr(receita.subSequence(0, 3));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 4), 11);
                break;
            // For example, nivel 5 with code 12345678901 matches the grandparent on 1234 at level
            // 3 and creates the level-4 parent 12345600000.
            case 4:
                subString = "substring (r.id_receita from 1 for 4) = " + Util.quotarStr(receita.subSequence(0, 4));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 6), 11);
                break;
            case 5:
                subString = "substring (r.id_receita from 1 for 6) = " + Util.quotarStr(receita.subSequence(0, 6));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 7), 11);
                break;
            case 6:
                subString = "substring (r.id_receita from 1 for 7) = " + Util.quotarStr(receita.subSequence(0, 7));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 8), 11);
                break;
            case 7:
                subString = "substring (r.id_receita from 1 for 8) = " + Util.quotarStr(receita.subSequence(0, 8));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 11), 11);
                break;
        }

        String sql = "select id_regreceita, nome\n"
                + "from contabil_receita r\n"
                + "where " + subString + "\n"
                + "and r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel =  " + (nivel - 2);

        try (ResultSet rs = transacao.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                String sqlInsert = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
                // Portaria 374 for 2021 and 387 otherwise, as in importarNovasReceitas.
                String portaria = (exercicio == 2021) ? "374" : "387";
                int idRegreceita = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
                String nome = rs.getString(2);
                String idReceita = Util.Texto.strZeroDireita(receita, 11);

                PreparedStatement ps = transacao.prepareStatement(sqlInsert);
                ps.setInt(1, idRegreceita);
                ps.setString(2, idReceita);
                ps.setInt(3, Util.extrairInteiro(rs.getString(1)));
                ps.setString(4, portaria);
                ps.setString(5, nome);
                ps.setInt(6, nivel - 1);
                ps.setString(7, "");
                ps.setString(8, "S");
                ps.setInt(9, exercicio);

                ps.execute();
                // The first grandparent row is used, and the method returns inside the loop.
                return String.valueOf(idRegreceita);
            }
        } catch (Exception e) {
            // The logged code is the padded parent code, because receita was reassigned above.
            Logger.getLogger(DlgImportarOrcamento.class.getName())
                    .log(Level.WARNING, "Falha ao inserir parente {0}!\n{1}", new Object[]{receita, e.getMessage()});
        }
        return null;
    }

    /**
     * Builds the Swing controls and the GroupLayout; the two buttons route to
     * btnImportarActionPerformed and btnCancelarActionPerformed.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        btnImportar = new JButton();
        btnCancelar = new JButton();
        jSeparator1 = new JSeparator();
        ckFichaDespesa = new JCheckBox();
        ckFichaReceita = new JCheckBox();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox();
        ckLegislacao = new JCheckBox();
        ckDespesa = new JCheckBox();
        ckReceita = new JCheckBox();
        ckFichaDespesaAtu = new JCheckBox();
        ckFichaReceitaAtu = new JCheckBox();

        // Closing the window disposes it without going through fechar, so this path does not close
        // the connection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar");

        btnImportar.setBackground(new Color(250, 250, 250));
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImportar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator1)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(btnImportar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ckFichaDespesa.setFont(new Font("Dialog", 0, 11));
        ckFichaDespesa.setText("Ficha de despesa");
        ckFichaDespesa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFichaReceita.setFont(new Font("Dialog", 0, 11));
        ckFichaReceita.setText("Ficha de receita");
        ckFichaReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Exercício:");

        txtExercicio.setBackground(new Color(250, 250, 250));
        txtExercicio.setFont(new Font("Dialog", 0, 11));

        ckLegislacao.setFont(new Font("Dialog", 0, 11));
        ckLegislacao.setText("Legislação da receita");
        ckLegislacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckDespesa.setFont(new Font("Dialog", 0, 11));
        ckDespesa.setText("Despesas orçamentárias");
        ckDespesa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckReceita.setFont(new Font("Dialog", 0, 11));
        ckReceita.setText("Receitas orçamentárias");
        ckReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFichaDespesaAtu.setFont(new Font("Dialog", 0, 11));
        ckFichaDespesaAtu.setText("Ficha de Despesa - Atualização");
        ckFichaDespesaAtu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFichaReceitaAtu.setFont(new Font("Dialog", 0, 11));
        ckFichaReceitaAtu.setText("Ficha de receita - Atualização");
        ckFichaReceitaAtu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                    .add(ckLegislacao)
                    .add(ckDespesa)
                    .add(ckReceita)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckFichaDespesa)
                            .add(ckFichaReceita))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckFichaDespesaAtu)
                            .add(ckFichaReceitaAtu))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(ckReceita)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckDespesa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(ckFichaDespesa)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckFichaReceita))
                    .add(layout.createSequentialGroup()
                        .add(ckFichaDespesaAtu)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckFichaReceitaAtu)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckLegislacao)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    /**
     * Roda cada passo marcado no diálogo: classificações da receita e da despesa (cópia do
     * exercício anterior), fichas de despesa e de receita (importação ou atualização, a partir do
     * exercício escolhido) e a legislação da receita do exercício escolhido (ou do anterior).
     */
    private void importar() throws SQLException {
        // importarReceita is called with atualizacao false, so the 2020 path inside runs its
        // import mode.
        if (ckReceita.isSelected()) {
            importarReceita(transacao, exercicio, orgao, false);
        }
        if (ckDespesa.isSelected()) {
            importarDespesas(false);
        }
        // Ticking either ficha box runs the step, and the Atualização box decides the mode, so
        // with both ticked the atualização mode is used.
        if (ckFichaDespesa.isSelected() || ckFichaDespesaAtu.isSelected()) {
            importarFichasDespesas(ckFichaDespesaAtu.isSelected());
        }
        if (ckFichaReceita.isSelected() || ckFichaReceitaAtu.isSelected()) {
            importarFichasReceitas(ckFichaReceitaAtu.isSelected());
        }
        // Legislação is the only step committed here; the other steps commit or roll back inside
        // their own methods.
        if (ckLegislacao.isSelected()) {
            // Source year as in the ficha steps: the selected item, or exercicio - 1 when nothing
            // is selected.
            int origem = txtExercicio.getSelectedItem() == null ? exercicio - 1
                    : Util.extrairInteiro(txtExercicio.getSelectedItem());
            importarLegislacao(origem, orgao);
            transacao.commit();
        }
        // The message appears once the steps return, including when a ficha or despesa step caught
        // its own failure and rolled back.
        Util.mensagemInformacao("Importação concluída!");
    }

    /**
     * Closes the dialog and its connection without committing.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * SQLExceptions that escape importar, from the receita copy or the legislação step, are
     * printed, and no rollback is made here.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        try {
            importar();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
