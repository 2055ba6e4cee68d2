package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro
{
    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    String id_orgao;
    private String id_unidade;
    int id_exercicio;
    boolean usarFichaDespesa; // Quando falso, não é obrigatório informar o veículo
    private boolean inserirPlaca;
    RCMSItens itens;
    private String ult_processo;
    private ArrayList<String> vplacas = new ArrayList<String>(); // Armazena as placas informadas caso haja mais de uma

    private boolean bloquearPrazo;
    private boolean bloquear_rcms_sem_itens;

    /*Modalidade do Processo.*/
    public int id_modalidade = 0;
    
	public EddyFormattedTextField txtAta;
    public EddyFormattedTextField txtContrato;
    private JComboBox txtFicha;
    private JComboBox txtModalidade;
    private JComboBox txtPlaca;
    private JComboBox txtPrazo;
    public JTextField txtProcesso;

    public double[] getQuantidadeMaterialAta(String id_material) {
        boolean temLotes = temLotes(txtProcesso.getText().trim(), id_modalidade);
        double[] valores = new double[2];
        String sql;

        //Atribui a ata a ser consultada
        String ata = (!(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()).isEmpty()) ? (Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()) : null;
        if (ata != null) {
            //Modalidade selecionada
            int id_modalidade = Util.extrairInteiro(((CampoValor) txtModalidade.getSelectedItem()).getCampo());
            sql = "";

            //Vindo da licitacao com ata
            if (ata != null) {
                if (id_modalidade == 7) {
                    sql =
                            " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n" +
                                    "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n" +
                                    "ARI.VALOR AS VL_UNITARIO, F.NOME, \n" +
                                    "A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n" +
                                    "    FROM LICITACAO_PROCESSO LP \n" +
                                    "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                                    "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n" +
                                    "            AND A.ID_ORGAO = ARI.ID_ORGAO\n" +
                                    "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n" +
                                    "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n" +
                                    "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                    "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                    "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n" +
                                    "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n" +
                                    "            AND ((LPI.CRITERIO != 1 AND LPI.CRITERIO != 2 AND LPI.COTA = 0) OR LPI.QUANTIDADE = ARI.QUANTIDADE)\n" +
                                    "        INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                    "            AND LPN.ID_FORNECEDOR = a.ID_FORNECEDOR \n" +
                                    "            AND LPN.ID_ORGAO = lpi.ID_ORGAO \n" +
                                    "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                                    "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                    "            AND a.ID_ORGAO = F.ID_ORGAO \n" +
                                    "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n" +
                                    "    AND LPN.STATUS = 3 \n" +
                                    "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n" +
                                    "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                    "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n" +
                                    "ORDER BY 4, 1";
                } else {
                    sql =
                            "SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL,\n" +
                                    "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n" +
                                    "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n" +
                                    "FROM LICITACAO_PROCESSO LP \n" +
                                    "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                    "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                                    "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                    "        AND LC.ID_ORGAO = LP.ID_ORGAO \n" +
                                    "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                                    "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n" +
                                    "        AND A.ID_ORGAO = ARI.ID_ORGAO\n" +
                                    "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n" +
                                    "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                    "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                    "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                    "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n" +
                                    "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                                    "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                    "        AND a.ID_ORGAO = F.ID_ORGAO \n" +
                                    "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n" +
                                    "    AND LC.VENCEDOR = 2 \n" +
                                    "    AND f.id_fornecedor = " + fornecedores.get(0).getId_fornecedor() + "\n" +
                                    "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                    "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n" +
                                    "ORDER BY 4, 1";
                }
            }


            //Se estiver usando lotes
            if (ata != null && temLotes) {
                sql =
                        "SELECT DISTINCT LPL.QUANTIDADE AS QTD_ORIGINAL, \n" +
                                " LPL.ID_MATERIAL, \n" +
                                "CASE WHEN LPL.ID_MATERIAL IS NULL THEN LPL.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n" +
                                "LPL.VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n" +
                                "FROM LICITACAO_PROCESSO LP \n" +
                                "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                                "        AND A.ID_PROCESSO = LP.PROCESSO \n" +
                                "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO \n" +
                                "        AND A.ID_ORGAO = ARI.ID_ORGAO \n" +
                                "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO \n" +
                                "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                                "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n" +
                                "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n" +
                                "    INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                "        AND LPN.ID_FORNECEDOR = A.ID_FORNECEDOR \n" +
                                "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n" +
                                "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPL.ID_MATERIAL \n" +
                                "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                "        AND A.ID_ORGAO = F.ID_ORGAO \n" +
                                "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n" +
                                "    AND LPN.STATUS = 3 \n" +
                                "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n" +
                                "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n" +
                                "ORDER BY 4, 1";
            }
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                valores[0] = qry.getDouble("QTD_ORIGINAL");
                valores[1] = qry.getDouble("VL_UNITARIO");
            }
        }
        return valores;
    }

    private boolean temLotes(String processo,int id_modalidade) {
        boolean tem_lotes = false;
        String sql = "SELECT FIRST 1 1 \n" +
                "FROM LICITACAO_PROCESSO_LOTE LPL \n" +
                "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n" +
                "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n" +
                "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n" +
                "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" +
                "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n" +
                "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n" +
                "    AND LP.ID_MODALIDADE = " + id_modalidade + "\n" +
                "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND LP.ID_EXERCICIO = " + id_exercicio;
        try{
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()){
                tem_lotes = true;
            }
        }catch (Exception ex){
            Util.mensagemErro("");
            ex.printStackTrace();
        }
        return tem_lotes;
    }

    private boolean verificaProcesso(){
        String sql = "SELECT COUNT(*) \n" +
                "FROM LICITACAO_PROCESSO LP\n" +
                "WHERE LP.PROCESSO = "+Util.quotarStr(txtProcesso.getText());
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        Integer count = (Integer)l[0];
        if(count > 0){
            return false;
        }else{
            if(verificaContrato()){
                return false;
            }else{
                return true;
            }
        }

    }
    
    private boolean verificaContrato(){
        boolean retorno = false;
        String sql = "SELECT C.ID_CONTRATACAO FROM CONTABIL_CONTRATO C\n"+
			                " WHERE C.ID_CONTRATO = "+Util.quotarStr(txtContrato.getText().replaceAll("[^,0-9]",""));
		EddyDataSource.Query qry = acesso.newQuery(sql);
		while(qry.next()){
			retorno = qry.getString(1).equals("4") || qry.getString(1).equals("97") || qry.getString(1).equals("98");
		}
		return retorno;
    }

    private boolean verificarFrota() {
        try {
            String veiculo = (String) txtPlaca.getSelectedItem();

            // Verifica se é necessario inserir a placa
            if (!inserirPlaca) {
                return true;
            }

            // Sem ficha de despesa não é necessario inserir a placa.
            if (!usarFichaDespesa) {
                return true;
            }

            // Verifica o Subelemento da Ficha de Despesa
            String sub = getSubelemento();

            // Subelementos que necessitam de veiculo (os terminados em 001 somente a partir de 2013)
            if (sub.equals("33903039") ||
                    sub.equals("33903620") ||
                    sub.equals("33903919") ||
                    sub.equals("33913039") ||
                    sub.equals("33913919") ||
                    sub.equals("33913620") ||
                    id_exercicio >= 2013
                    && (sub.equals("33903039001") ||
                    sub.equals("33903620001") ||
                    sub.equals("33903919001") ||
                    sub.equals("33913039001") ||
                    sub.equals("33913620001"))) {

                // Caso seja um dos subelementos necessarios e o campo esteja vazio da erro
                if (veiculo == null || veiculo.trim().isEmpty()) {
                    Util.mensagemAlerta("É necessário informar a placa do veículo!");
                    return false;
                } else {
                    //Verifica se o Veiculo está cadastrado
                    String[] placas = veiculo.split(";");
                    vplacas.clear();
                    for (String placa : placas) {
                        placa = placa.split("-")[0].trim();

                        // Adiciona a placa ao ArrayList
                        vplacas.add(placa);
                    }

                    for (String placa : vplacas) {
                        String sql = "select count(*) from FROTA_VEICULO where upper(PLACA) = "
                                + Util.quotarStr(Util.desmascarar("- /\\.", placa)).toUpperCase() + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                        if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0) {
                            Util.mensagemAlerta("O veículo digitado (" + placa + ") não está cadastrado no setor de Frotas!");
                            return false;
                        } else if (id_unidade != null && !id_unidade.isEmpty()) {
                            sql = "select count(*) from FROTA_VEICULO V\n"
                                    + "inner join FROTA_VEICULO_SETOR S on S.ID_VEICULO_SETOR = V.ID_SETOR\n"
                                    + "left join CONTABIL_UNIDADE U on U.ID_UNIDADE_FROTA = S.ID_UNIDADE\n"
                                    + "where V.ID_ORGAO = " + Util.quotarStr(id_orgao)
                                    + " and V.PLACA = " + Util.quotarStr(placa)
                                    + " and U.ID_UNIDADE = " + Util.quotarStr(id_unidade);
                            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0) {
                                Util.mensagemAlerta("O veículo (" + placa + ") não pertence à Unidade Administrativa do usuário!");
                                return false;
                            }
                        }
                    }
                }
            } // Se o campo não for vazio e o subelemento não necessitar de veiculo da erro
            else if (veiculo == null || sub.equals("33903969002") || veiculo.trim().isEmpty()) {
            } else {
                Util.mensagemAlerta("Não é possível inserir o veículo! Verifique o Subelemento.");
                return false;
            }


        } catch (Exception ex) {
            Util.erro("Falha ao verificar frota.", ex);
            return false;
        }
        return true;
    }

    private boolean verificarPrazoContrato(String id_contrato) {
        if (id_contrato.length() > 8) {
            id_contrato = id_contrato.substring(0, 8);
        }

        String sql = "select ID_PRAZO from CONTABIL_CONTRATO where ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and substring(ID_CONTRATO from 1 for 8) = " + Util.quotarStr(id_contrato) + " and ID_PRAZO IS NOT NULL";
        String id_prazo = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

        if (id_prazo == null) {
            Util.mensagemAlerta("O contrato digitado não possui prazo em seu cadastro! Contate o setor de compras.");
            return false;
        }

        if (!(txtPrazo.getSelectedItem() instanceof CampoValor)) {
            return true;
        }

        CampoValor cv = (CampoValor) txtPrazo.getSelectedItem();
        if (!bloquearPrazo && !cv.getId().equals(String.valueOf(id_prazo))) {
            Util.mensagemAlerta("O prazo selecionado é diferente do prazo do contrato!");
            return false;
        }

        return true;
    }

    private boolean valorItensContratoNaoConfere() {
        return itens.valorItensContratoNaoConfere(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim());
    }

    private boolean validarSalvar() {
        if (bloquear_rcms_sem_itens && (itens.getRowCount() == 0 || itens.chavesItens.isEmpty())) {
            Util.mensagemAlerta("Nenhum item foi informado na RCMS!");
            return false;
        }
        return true;
    }

    private boolean isProcessoDispensa() {
        String processo__ = txtProcesso.getText().trim();
        if (processo__.isEmpty()) {
            return false;
        } else if (ult_processo != null && processo__.equals(ult_processo)) {
            return false;
        } else {
            String sql = "select ID_PROCESSO_DISP from RCMS_PARAMETRO where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            String processo = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
            if (processo != null && processo.equals(processo__)) {
                return true;
            }
        }
        return false;
    }

    // METODOS PRIVADOS
    // Consulta o IS_ATIVO do recurso da ficha selecionada

    private boolean isRecursoAtivo() {
        String idFicha = ((CampoValor)(CampoValor) txtFicha.getSelectedItem()).getId();
        String sql = "SELECT R.IS_ATIVO \n" +
                "from CONTABIL_FICHA_DESPESA FD\n" +
                "INNER JOIN CONTABIL_RECURSO R ON FD.ID_APLICACAO = R.ID_RECURSO \n" +
                "where FD.ID_FICHA = " + idFicha + "\n" +
                "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if (qry.getString(1) == null || !qry.getString(1).equals("N")) {
                    return false;
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar: ", ex);
            return true;
        }
        return true;
    }

    private boolean isFichaAtiva() {
        String idFicha = ((CampoValor)(CampoValor) txtFicha.getSelectedItem()).getId();
        String sql = "SELECT FD.IS_ATIVO \n" +
                "from CONTABIL_FICHA_DESPESA FD\n" +
                "where FD.ID_FICHA = " + idFicha + "\n" +
                "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
                "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if (qry.getString(1) == null || !qry.getString(1).equals("N")) {
                    return false;
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar: ", ex);
            return true;
        }
        return true;
    }
}
