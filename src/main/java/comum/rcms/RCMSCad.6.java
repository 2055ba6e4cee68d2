package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Requisition (RCMS) form: automatic purchase generation, supplier list checks,
 * and validation of contract, minute (ata) and process data.
 */
public class RCMSCad extends ModeloCadastro {
    
    public Acesso acesso;
    private String[] chaveRcms;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    String id_orgao;
    int id_exercicio;    
    private int id_estoque;
    public String id_usuario;
    RCMSCotacao cotacao;
    private boolean compraAutomatica;
    
    public int id_modalidade = 0;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkReforco;
    public EddyFormattedTextField txtAta;
    private JTextField txtCodPrazo;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtDesconto;
    public EddyFormattedTextField txtLicitacao;
    private JComboBox txtModalidade;
    public JTextField txtProcesso;
    private JComboBox txtTipo;
    
    private void inserirCompraAutomatica(int id_rcms) {
        if (compraAutomatica) {            
            int chaveCompra;
            String data;
            String id_licitacao;
            String ata_registro;
            String id_convenio;
            String id_processo;
            String id_prazo;
            String id_modalidade;
            String tipo_compra;
            String adiantamento, reforco;
            String id_fornecedor = "null";
            String id_contrato = ((txtContrato.getText().trim().equals("/    -")) ? "null" : 
            Util.quotarStr(Util.desmascarar(txtContrato.getMask(),
            Util.extrairStr(txtContrato.getText()).trim())));
            
            if( existeEmpenhoContrato( id_contrato ) ) return;

            try {
                chaveCompra = acesso.gerarChave("COMPRA", "ID_COMPRA", 
                "ID_EXERCICIO = " + id_exercicio + "\n" + 
                "AND ID_ORGAO = " + Util.quotarStr(id_orgao));

                data = Util.parseSqlDate(txtData.getText());
                id_licitacao = ((txtLicitacao.getText().trim().equals("/")) ? "null"
                : Util.quotarStr(Util.desmascarar(txtLicitacao.getMask(),
                Util.extrairStr(txtLicitacao.getText()).trim())));
                ata_registro = ((txtAta.getText().trim().equals("/") || txtAta.getText().trim().equals("")) ? "null" 
                : Util.quotarStr(Util.desmascarar(txtAta.getMask(),
                Util.extrairStr(txtAta.getText()).trim())));
                id_convenio = ((txtConvenio.getText().trim().equals("/")) ? "null" : 
                Util.quotarStr(Util.desmascarar(txtConvenio.getMask(),
                Util.extrairStr(txtConvenio.getText()).trim())));

                id_processo = ((txtProcesso.getText().trim().equals("/")) ? "null" 
                : Util.quotarStr(txtProcesso.getText().trim()));

                id_prazo = ((txtCodPrazo.getText().equals("")) ? "null" : String.valueOf(Long.parseLong(txtCodPrazo.getText().trim())));
                id_modalidade = ((CampoValor) txtModalidade.getSelectedItem()).getId();
                tipo_compra = ((CampoValor) txtTipo.getSelectedItem()).getId();
                adiantamento = (chkAdiantamento.isSelected() ? "S" : "N");
                reforco = (chkReforco.isSelected() ? "S" : "N");
                
                if (!fornecedores.isEmpty()) {
                    if (fornecedores.get(0) != null) {
                        id_fornecedor = Util.extrairStr(
                            fornecedores.get(0).getId_fornecedor());
                    }
                }

                double vl_desconto = 0;
                if (txtDesconto.getText() != null && !txtDesconto.getText().trim().isEmpty()) {
                    vl_desconto = Util.parseBrStrToDouble(txtDesconto.getText());
                }      
                
                String sql = "INSERT INTO COMPRA (ID_COMPRA, TIPO_COMPRA, ID_MODALIDADE, ID_FORNECEDOR, ID_ORGAO, \n" +
                "ID_EXERCICIO, DATA, ID_RCMS, ADIANTAMENTO, ID_CONVENIO, EXCLUIDA, REFORCO, \n" +
                "ID_CONTRATO, ID_PROCESSO, ID_LICITACAO, OPERADOR, ATA_REGISTRO, ID_PRAZO, VL_DESCONTO) VALUES (" +
                chaveCompra + ", " + Util.quotarStr(tipo_compra) + ", " + id_modalidade + ", " + id_fornecedor + ", " +
                Util.quotarStr(id_orgao) + ", " + id_exercicio + ", " + data + ", " +
                id_rcms + ", " + Util.quotarStr(adiantamento) + ", " + id_convenio +
                ", 'N', " + Util.quotarStr(reforco) + ", " + id_contrato + ", " +
                id_processo + ", " + id_licitacao + ", " + Util.quotarStr(id_usuario) +
                ", " + ata_registro + ", " + id_prazo + "," + vl_desconto + ")";
            
                String id_material;
                String id_estoque;
    
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar compra.", acesso.getUltimaMensagem());
                }
                
                sql = "SELECT I.QUANTIDADE, I.UNIDADE, I.DESCRICAO, NULL AS VL_UNITARIO, \n" +
                "FI.VALOR AS VALOR, I.ID_MATERIAL, I.ID_ESTOQUE \n" +
                "FROM RCMS_ITEM I \n" +
                "LEFT JOIN RCMS_FORNECE_ITEM FI ON FI.ID_REGRCMS = I.ID_REGRCMS\n" +
                "WHERE I.ID_RCMS = " + id_rcms + "\n" +
                "AND I.ID_EXERCICIO = " + id_exercicio + "\n" +
                "AND I.ID_ORGAO = " + Util.quotarStr(id_orgao);
                
                Vector vCompraItens = acesso.getMatrizPura(sql);
                for (int j = 0; j < vCompraItens.size(); j++) {
                    
                    Object[] linha = (Object[]) vCompraItens.get(j);

                    int chaveItem = Acesso.generatorFirebird(acesso.getConexao(),
                    "GEN_ID_ITEMCOMPRA");
                    
                    double vl = Util.extrairDouble(linha[4]);
                    double qtd = Util.extrairDouble(linha[0]);
                    
                    double vl_unitario;
                    if((double) qtd != 0) {
                        vl_unitario = vl / qtd;
                    } else {      
                        vl_unitario = 0;
                    }
                    
                    if (Util.extrairStr(linha[5]).length() == 0) {
                        id_material = "NULL";
                    } else {
                        id_material = Util.quotarStr(Util.extrairStr(linha[5]));
                    }
                    
                    if (Util.extrairStr(linha[6]).length() == 0) {
                        id_estoque = "NULL";
                    } else {
                        id_estoque = Util.extrairStr(linha[6]);
                    }

                    sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, " +
                    "VALOR, ID_MATERIAL, ID_ESTOQUE, ID_ORGAO, ID_EXERCICIO, ID_COMPRA) VALUES (" +
                    (chaveItem + ", " + linha[0] + ", " + Util.quotarStr(linha[1]) + ", " + Util.quotarStr(linha[2]) +
                    ", " + vl_unitario + ", " + vl + ", " + id_material + ", " + id_estoque + ", " + Util.quotarStr(id_orgao) +
                    ", " + id_exercicio + ", " + chaveCompra + ")");

                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao salvar item da compra.", acesso.getUltimaMensagem());
                    }
                }
            
                // dar baixa RCMS
                sql = "UPDATE RCMS SET BAIXA = 'S' \n" + 
                "WHERE ID_RCMS = " + id_rcms + "\n" + 
                "AND ID_EXERCICIO = " + id_exercicio + "\n" + 
                "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao baixar RCMS.", acesso.getUltimaMensagem());
                }
            
                // vincular compra com fornecimento dos itens
                sql = "UPDATE RCMS_FORNECE_ITEM SET ID_COMPRA = " + chaveCompra +
                "\nWHERE ID_RCMS = " + id_rcms +
                "\nAND ID_FORNECEDOR = " + id_fornecedor +
                "\nAND ID_EXERCICIO = " + id_exercicio +
                "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND VENCEDOR = 'S'";

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao vincular item da RCMS com a Ordem de Fornecimento.", acesso.getUltimaMensagem());
                }
            } catch (Exception ex) {
                Util.mensagemErro("Falha ao gerar compra automatica: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
        
    private boolean existeEmpenhoContrato(String id_contrato) {
        
        boolean out = false;
        double empenhado = 0;
        double pago = 0;
        
        String sql = "select sum(e.valor) \n" +
        "from CONTABIL_EMPENHO e \n" + 
        "where e.TIPO_DESPESA  = 'EMO'\n" + 
        "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
        "and e.ID_CONTRATO like " + Util.quotarStr(id_contrato.replace("'", "") + "%");
        
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if( rs.next() ){
                empenhado = rs.getDouble(1);
            }
            rs.getStatement().close();
            
            sql = "select sum(p.valor) \n" +
            "from CONTABIL_PAGAMENTO p \n" + 
            "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = P.ID_REGEMPENHO\n" + 
            "where e.TIPO_DESPESA  = 'EMO'\n" + 
            "and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
            "and e.ID_CONTRATO like " + Util.quotarStr(id_contrato.replace("'", "") + "%");
            
            rs = acesso.createStatement().executeQuery(sql);
            if( rs.next() ){
                pago = rs.getDouble(1);
            }       
            rs.getStatement().close(); 
            
            out = ( empenhado - pago > 0 );
        } catch (Exception e) { }
        
        return out;
    }
    
    private boolean isFornecedorAutarquia(final int id_fornecedor) {
        return acesso.getPrimeiroValorStr(acesso.getConexao(),
        "select coalesce(AUTARQUIA, 'N') from FORNECEDOR where ID_FORNECEDOR = " +
        id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(id_orgao)).equals("S");
    }
    
    private boolean verificaAdiantamento() {
        for (Fornecedor f : fornecedores) {
            if (f.getId_fornecedor() != -1) {
                if(isPessoaFisica(false)) { // Verifica se a requisição é um adiantamento (pessoa física)
                    if (!chkAdiantamento.isSelected() && (getElementoDaFicha().equals("14") ||
                    getElementoDaFicha().equals("33") || getSubelemento().substring(4, 8).equals("3699"))) {
                        if (Util.confirmado("Esta requisi\u00e7\u00e3o \u00e9 um adiantamento? ")) {
                            chkAdiantamento.setSelected(true); 
                            setAdiantamento(false);
                            return false;
                        }
                    }
                }
                if (isPessoaFisica(true)) {
                    if (!chkAdiantamento.isSelected() && getElementoDaFicha().equals("48")) { // Servidores
                        if (Util.confirmado("Esta requisi\u00e7\u00e3o \u00e9 um adiantamento? ")) {
                            chkAdiantamento.setSelected(true); 
                            setAdiantamento(false);
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    private void salvarFornecedores() {
        removerFornecedores();
        
        Iterator<Fornecedor> it = fornecedores.iterator();
        while (it.hasNext()) {
            Fornecedor f = it.next();

            if (f.getId_fornecedor() != -1 && !f.isSalvo()) {                                                
                if (isFornecedorAutarquia(f.getId_fornecedor()) && getDespesaDaFicha() != null &&
                !getDespesaDaFicha().substring(2 ,4 ).equals("91")) {
                    Util.mensagemAlerta("O fornecedor " + f.getId_fornecedor() +
                    " esta marcado como 'Despesas com elemento 91'"
                    + " no seu cadastro e o elemento tem que ser 91!");                
                } else if(getDespesaDaFicha() != null && ( getDespesaDaFicha() != null
                && getDespesaDaFicha().substring(2 ,4 ).equals("91") 
                && !isFornecedorAutarquia(f.getId_fornecedor()))) {
                    Util.mensagemAlerta("O fornecedor " + f.getId_fornecedor() +
                    " N\u00e3o esta marcado como 'Despesas com elemento 91'"
                    + " no seu cadastro!");  
                } else {
                    if(!Funcao.isCpfCnpjFornecedorValido(f.getId_fornecedor(), id_orgao, acesso)) {    
                        Util.mensagemAlerta("O fornecedor " + f.getId_fornecedor() + " - " + f.getCnpjCpf() +
                        " n\u00e3o possui um CPF/CNPJ v\u00e1lido");                
                    } else{
                        String filtro = "ID_EXERCICIO = " + id_exercicio +
                        " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                        " AND ID_FORNECEDOR = " + f.getId_fornecedor() +
                        " AND ID_RCMS = " + getId_rcms();
                        if (acesso.nItens("RCMS_FORNECEDOR", filtro) == 0 && chaveRcms != null) {
                            String sql = "INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO," +
                            "ID_RCMS, ID_FORNECEDOR, VENCEDOR) VALUES (" + id_exercicio +
                            ", " + Util.quotarStr(id_orgao) + ", " + chaveRcms[0] +
                            ", " + f.getId_fornecedor() + ", 'N')";

                            try {
                                if (acesso.getConexao().createStatement().executeUpdate(sql) != 1) {
                                    Util.erro("Falha ao inserir fornecedor.", acesso.getUltimaMensagem());
                                }
                            } catch (SQLException ex) {
                                Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            cotacao.atualizarCotacao();
                            f.setSalvo(true);
                            f.setId_fornecedor_anterior(f.getId_fornecedor());
                        }
                    }
                }
            } else if (f.getId_fornecedor() != -1 && f.isSalvo() && f.isAlterado()) {                
                // Counts the other entries that already use the new supplier id
                int count = 0;
                for (Fornecedor b : fornecedores) {
                    if (b != f && b.getId_fornecedor() == f.getId_fornecedor()) {
                        count++;
                    }
                }

                if (count == 0 && chaveRcms != null) {
                    String sql = "UPDATE RCMS_FORNECEDOR SET ID_EXERCICIO = " + id_exercicio +
                    ", ID_ORGAO " + "= " + Util.quotarStr(id_orgao) +
                    ", ID_RCMS = " + chaveRcms[0] + ", ID_FORNECEDOR = " + f.getId_fornecedor() +
                    " WHERE " + "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    " AND ID_FORNECEDOR = " + f.getId_fornecedor_anterior() + " AND ID_RCMS = " + getId_rcms();

                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao alterar fornecedor.", acesso.getUltimaMensagem());
                    }                              
                    cotacao.atualizarCotacao();
                    f.setId_fornecedor_anterior(f.getId_fornecedor());
                } else if(chaveRcms == null){
                    break; 
                } else {
                    Util.mensagemAlerta("Esse fornecedor j\u00e1 est\u00e1 cadastrado na RCMS! Altera\u00e7\u00e3o cancelada.");
                    f.setId_fornecedor(f.getId_fornecedor_anterior());
                }
            } else if (f.getId_fornecedor() == -1 && f.isSalvo()) {
                Util.mensagemAlerta("Fornecedor inv\u00e1lido! Altera\u00e7\u00e3o cancelada.");
                f.setId_fornecedor(f.getId_fornecedor_anterior());
            }
        }
    }
    
    private boolean isConvenioExiste() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        return acesso.nItens("CONTABIL_CONVENIO", "ID_CONVENIO = " + Util.quotarStr(id)
        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)) != 0;
    }
    
    private boolean isDataCompraMenor() {                                          
        String data1 = Util.parseSqlDate(txtData.getText());
        String sql = "SELECT DATA FROM COMPRA WHERE DATA >= " + data1
        + " and ID_ORGAO = " + Util.quotarStr(id_orgao) +
        " and ID_EXERCICIO = " + id_exercicio;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return false;
        } else {
            String sql_ult = "SELECT MAX(DATA) AS DATA FROM COMPRA where ID_ORGAO = " +
            Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            
            EddyDataSource.Query qry_ult = acesso.newQuery(sql_ult);
            qry_ult.next();
            if (qry_ult.getObject("DATA") == null) {
                return false;
            } else {
                String dataTexto = Util.parseSqlToBrDate(qry_ult.getString("DATA"));
                Util.mensagemAlerta(
                "Aten\u00e7\u00e3o! A data da RCMS maior que a data da \u00faltima OF. \n" +
                "Data \u00faltima OF.: " + dataTexto + "!");
                
                return true;
            }
        }
    }
    
    private boolean isContratoExiste() {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        
        String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " 
        + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) != 0);
        }
        
        return false;
    }
    
    private boolean isAtaExiste() {
        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        
        String sql = "SELECT COUNT(ID_ATAREGISTRO) FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " 
        + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) != 0);
        }
        
        return false;
    }
    
    private boolean isAtaInativada() {
        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        
        String sql = "SELECT INATIVA FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " 
        + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) == 1);
        }
        
        return false;
    }
        
    private boolean isAtaVencida() {
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        
        if ((idProcesso.trim().length() == 0) && ((idLicitacao.trim().length() == 0))) {
            return true;
        }
        
        if (idAtaDigitada.length() == 0) {
            return true;
        }

        if (idProcesso.trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }
        SimpleDateFormat formatoData = new SimpleDateFormat ("dd/MM/yyyy");
        String sql = "select ID_ATAREGISTRO \n" +
        "from LICITACAO_ATAREGISTRO \n" +
        "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n" +
        "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada) + "\n" +
        "and TERMINO >= " + Util.quotarStr(Util.brToJavaDate(formatoData.format(new Date())));
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return true;
        }

        Util.mensagemAlerta("ATA Vencida!");
        return false;
    }
    
    private boolean verificarAta() {
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        
        if ((idProcesso.trim().length() == 0) && ((idLicitacao.trim().length() == 0)) && ((idAtaDigitada.length() == 0))) {
            return true;
        }

        if (idProcesso.trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }

        if (idLicitacao.trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licita\u00e7\u00e3o!");
            return false;
        }

        if (idAtaDigitada.trim().length() != 0) {
            String sql = "select ID_ATAREGISTRO \n" +
            "from LICITACAO_ATAREGISTRO \n" +
            "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n" +
            "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                return true;
            }

            Util.mensagemAlerta("O processo da ata n\u00e3o \u00e9 o mesmo do processo selecionado!");
            return false;        
        } else {
            return true;
        }
    }
}
