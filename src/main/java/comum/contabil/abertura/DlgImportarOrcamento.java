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

public class DlgImportarOrcamento extends HotkeyDialog {
    
    private Connection transacao;
    private Acesso acesso;
    private List<String> receitasNaoEncontradas;
    private List<String> despesasNaoEncontradas;
    private int exercicio;
    private String orgao;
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
    private JComboBox txtExercicio;
    
    /**
     * Creates new form DlgImportarOrcamento
     */
    public DlgImportarOrcamento(Frame parent, boolean modal, Acesso acesso, int exercicio, String orgao, String mesAno) {
        super(parent, modal);
        initComponents();
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.acesso = acesso;
        // The dialog owns this connection and closes it in fechar; it is opened before
        // preencherExercicios, which may use it.
        this.transacao = acesso.novaTransacao();
        this.mesAno = mesAno;
        
        try {
            preencherExercicios();
        } catch (SQLException ex) {
            // A failure while filling the exercise list aborts construction, so a dialog with an
            // open transaction may be left behind.
            throw new RuntimeException(ex);
        }
        
        centralizar();
        
        receitasNaoEncontradas = new ArrayList<>();
        despesasNaoEncontradas = new ArrayList<>();
    }

    /**
     * Disposes the window first, then closes the transaction; any work not committed before this
     * point is left to the driver's close behaviour.
     */
    private void fechar() {
        dispose();
        try {
            transacao.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
  /**
   * Returns -1 after showing an error when no level 1 function matches; importarPrograma and the
   * ficha import still write that -1 as ID_REGFUNCAO.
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
            qry.getStatement().close();
        }
    }
    /**
     * Upserts the program keyed by program, function and exercise; the function lookup must come
     * first because its result is part of both the key and the row.
     */
    private void importarPrograma(Connection transacao, FichaDespesa ficha, int id_exercicio) throws SQLException{
        Programa p = ficha.getPrograma();
        List dados = new ArrayList(3);
        int id_regfuncao = getFuncao(transacao, p.getId_funcao());
        String[] val_campo = {"ID_REGFUNCAO", Util.parseSqlInt(id_regfuncao)};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(p.getId_programa())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);
        val_campo = new String[]{"NOME", Util.parseSqlStr(p.getNome())};
        dados.add(val_campo);
        String sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = " + Util.quotarStr(p.getId_programa()) + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
        
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        qry.next();
        if(qry.getInt(1) == 0){
            sql = Util.montarInsert(dados, "CONTABIL_PROGRAMA");
        }else{
            String cond = "ID_PROGRAMA = " + Util.quotarStr(p.getId_programa()) + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROGRAMA", cond);
        }
        qry.getStatement().close();
        Statement s = transacao.createStatement();
        s.executeUpdate(sql);
        s.close();
    }
    
    /**
     * Upserts the project keyed by project, organ and exercise.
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
     * Inserts the recurso only when its ID is absent and never updates an existing one, so
     * repeated imports leave the stored name unchanged.
     */
    private void importarRecurso(Connection transacao, String id_recurso) throws SQLException{
        String sql = "select count(*) from CONTABIL_RECURSO where ID_RECURSO = " + Util.quotarStr(id_recurso);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        if(rs.getInt(1)==0){
            sql = "insert into CONTABIL_RECURSO (ID_RECURSO, NOME, COMP_CADASTRO) values (" + Util.quotarStr(id_recurso) 
                    + ", " + Util.quotarStr("Importado do órgão " + orgao) + ", 01" + exercicio + ")";
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        }
        rs.getStatement().close();
    }
    
    /**
     * Matches only level 4 of the expense classification in the dialog's exercise, not the ficha's
     * own exercise; a miss is queued for the alert and returns 0.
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
     * Upserts two CONTABIL_UNIDADE rows, first the parent unit and then the child unit, each keyed
     * by unit and exercise.
     */
    private void importarUnidade(Connection transacao, String id_unidade, int id_exercicio, String nome, String id_parente, String nome_parente, String atuacao, String legislacao, String id_tribunal) throws SQLException{
        ArrayList dados = new ArrayList(3);
        // The first row written is the parent unit: its ID_UNIDADE is id_parente and its
        // ID_PARENTE is the dialog's orgao, so the parent must exist before the child row below
        // points at it.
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
        
        // ID_TRIBUNAL for the parent comes from the same unit in the previous exercise, e.g.
        // exercise 2020 reads the 2019 row; with no such row the column is omitted and an UPDATE
        // keeps whatever value is stored.
        int ano_anterior = id_exercicio - 1;
        String sql = "select ID_TRIBUNAL from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_parente) + " and ID_EXERCICIO = "+ano_anterior;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        if(qry.next()){
            val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(qry.getString("ID_TRIBUNAL"))};
            dados.add(val_campo);
        }
        qry.getStatement().close();
        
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
        
        // The second row is the child unit, typed "E", linked to id_parente and carrying the
        // ficha's own id_tribunal.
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
        val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(id_tribunal)};
        dados.add(val_campo);
        val_campo = new String[]{"ATUACAO", Util.parseSqlStr(atuacao)};
        dados.add(val_campo);
        val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(legislacao)};
        dados.add(val_campo);
        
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
     * For each ficha, the program, project, recursos and units it refers to are written before the
     * ficha row itself.
     */
    private void importarFichasDespesa(List<FichaDespesa> fichas, boolean existemFichas) throws SQLException {
        // Reset per call so the alert lists only classifications missing in this import.
        despesasNaoEncontradas = new ArrayList<>();
        for(FichaDespesa f : fichas){
            // Every statement uses the shared transaction opened in the constructor; commit and
            // rollback are not done in this method.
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
            // The lookup runs twice when found, so a missing classification is added to
            // despesasNaoEncontradas only once; with no match the ID_REGDESPESA column is left out
            // of the row entirely.
            if(getDespesa(transacao, f.getId_despesa()) != 0){
                val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(getDespesa(transacao, f.getId_despesa()))};
                dados.add(val_campo);
            }
            val_campo = new String[]{"ID_REGFUNCAO", Util.parseSqlInt(getFuncao(transacao, f.getPrograma().getId_funcao()))};
            dados.add(val_campo);
            val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(f.getId_unidade())};
            dados.add(val_campo);
            importarUnidade(transacao, f.getId_unidade(), f.getId_exercicio(), f.getUnidade_nome(), f.getId_unidade_parente(), f.getNome_parente(), f.getCampo_atuacao(), f.getLegislacao(), f.getId_tribunal());
            val_campo = new String[]{"SAUDE", Util.parseSqlInt(f.getSaude())};
            dados.add(val_campo);
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            // Values are appended with string concatenation rather than the parse helpers, so they
            // go into the SQL as Java's text form of the number.
            val_campo = new String[]{"VL_COTA", f.getVl_cota()+""};
            dados.add(val_campo);
            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada()+""};
            dados.add(val_campo);
            // Uses quotarStr rather than parseSqlStr, unlike the other text columns.
            val_campo = new String[]{"FONTE_RECURSO_SICONFI", Util.quotarStr(f.getFonte_recurso_siconfi())};
            dados.add(val_campo);
            
                        
            String sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + f.getId_exercicio();
            
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // When existemFichas is true this always builds an UPDATE, even if the count is zero,
            // so no new ficha row is inserted and an UPDATE on a missing key changes nothing.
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
         if(!despesasNaoEncontradas.isEmpty()){
            StringBuilder mensagem = new StringBuilder();
            for(String r : despesasNaoEncontradas)
                mensagem.append(r + "\n");
            Util.mensagemAlerta("Despeas não encontradas.\n" + mensagem.toString());
        }
    }
    
    /**
     * Returns -1 after showing an error when the classification is not found; callers must check
     * for it, since the operation itself is not stopped here.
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
      * Unlike getReceita, a missing classification is collected for a later alert and 0 is
      * returned instead of showing an error and returning -1.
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
                // Records the first ten characters of the code followed by "000" and the ficha
                // number; an id_receita shorter than ten characters throws
                // StringIndexOutOfBoundsException here.
                receitasNaoEncontradas.add(id_receita.subSequence(0, 10)+"000 - Ficha "+idFicha);
                return 0;
            }
        }finally{
            qry.getStatement().close();
        }
    
    } 
      
   }
