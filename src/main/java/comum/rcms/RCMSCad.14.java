package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyListModel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgLista;
import java.awt.Frame;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import relatorio.RptRCMS;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList();
    private Callback callback;
    String id_orgao;
    int id_exercicio;
    private int id_estoque;
    boolean usarFichaDespesa;
    boolean somenteLeitura;
    public String id_usuario;
    private String rodape;
    private String assinatura;
    private String cargo;
    private String mensagem;
    public boolean administrador;
    private boolean iniciando = true;
    RCMSCotacao cotacao;
    private boolean prazoPgto;
    private boolean validarAdiantamento;
    private int ult_destino = -1;
    private DlgDadosFiscalizacao dlgDadosFiscalizacao;
    private DadosFiscalizacao dados_fiscalizacao;
    private DadosFormularioObras dados_formulario_obras;
    private RcmsDadosFaseIV rcmsDadosFaseIV;
    private double VALOR_UFESP = 0;
    private int LIMITE_UFESP = 250;
    private boolean preencherFaseIv = false;
    private javax.swing.JButton btnAdicionarFornecedor;
    private javax.swing.JButton btnDadosFiscalizacao;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JButton btnSalvarSomente;
    private javax.swing.JCheckBox chkAdiantamento;
    private javax.swing.JCheckBox chkAutorizado;
    public javax.swing.JCheckBox chkCotacaoProcesso;
    public static javax.swing.JTabbedPane tabPrincipal;
    private componente.EddyNumericField txtCodDestino;
    public componente.EddyFormattedTextField txtContrato;
    private javax.swing.JTextField txtDestino;
    private javax.swing.JComboBox txtFicha;
    private javax.swing.JComboBox txtModalidade;
    private javax.swing.JComboBox txtPrazo;
    public javax.swing.JTextField txtProcesso;
    public javax.swing.JComboBox txtSubelemento;

    /**
     * Imprime o RCMS.
     */
    private void imprimirRcms() {
        // DISTINCT with LEFT JOINs keeps an RCMS that has no items, ficha or material in the
        // report. The RCMS_FORNECE_ITEM join can repeat item rows once per supplier, and DISTINCT
        // collapses those repeats.
        String sql = "SELECT DISTINCT R.ID_RCMS, R.DATA, R.PRAZO, R.ID_FICHA, NULL AS NULO, R.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,\n"
                + "NULL as ID_APLICACAO, R.OBSERVACAO, R.ID_DESTINO, R.REQUERENTE, R.ID_ESTOQUE, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, IR.QUANTIDADE, \n"
                + "IR.UNIDADE, IR.ID_MATERIAL, IR.DESCRICAO, IR.ID_REGRCMS, R.ID_ORGAO, R.ID_EXERCICIO, R.ID_PROCESSO, R.ID_LICITACAO, R.ATA_REGISTRO, R.USUARIO, \n"
                + "R.BLOQUEADO, R.PLACA_VEICULO, R.ID_CONTRATO, EM.DESCRICAO, R.TIPO_RCMS, PR.ID_PROJETO ||' '|| PR.NOME, COMPRA_DIRETA, BLOQUEADO_FORNECEDOR, R.PREVISAOPAG, R.JUSTIFICATIVA, \n"
                + "R.JUSTIFICATIVA_COTACAO, R.NOME_RESPONSAVEL_COT, R.CPF_RESPONSAVEL_COT, R.RELATORIO_COTACAO,R.MEM,R.PCA \n"
                + "FROM RCMS R\n"
                + "LEFT JOIN RCMS_ITEM IR ON IR.ID_RCMS = R.ID_RCMS \n"
                + "    AND IR.ID_ORGAO = R.ID_ORGAO AND IR.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "LEFT JOIN RCMS_FORNECE_ITEM FR ON FR.ID_REGRCMS = IR.ID_REGRCMS\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA \n"
                + "    AND FH.ID_ORGAO = R.ID_ORGAO \n"
                + "    AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE \n"
                + "    AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE \n"
                + "    AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN ESTOQUE_MATERIAL EM ON IR.ID_MATERIAL = EM.ID_MATERIAL\n"
                + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO \n"
                + "    AND PR.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "    AND PR.ID_ORGAO = FH.ID_ORGAO\n";
        // Selects a single RCMS by id, exercício and órgão, because the id alone does not identify
        // it.
        sql += "\nWHERE R.ID_RCMS = " + getId_rcms() + " AND R.ID_EXERCICIO = " + id_exercicio
                + " AND R.ID_ORGAO = " + Util.quotarStr(id_orgao);
        // Items are printed in their registration order.
        sql += "\nORDER BY IR.ID_REGRCMS";
        RptRCMS rpt = new RptRCMS(acesso, false, sql, id_exercicio, id_orgao, rodape, id_usuario, usarFichaDespesa, assinatura, cargo, mensagem, prazoPgto, false, false, "S");
        rpt.emitirRelatorio();
    }

    /**
     * Aplica dos dados do cadastro do RCMS.
     *
     * @return verdadeiro se teve sucesso
     */
    @Override
    public synchronized boolean aplicar() {
        // Runs the focus-lost handlers so a contract or ata number that was typed but never left
        // its field is still processed before saving.
        txtContratoFocusLost(null);
        txtAtaFocusLost(null);
        Connection c = acesso.getConexao();
        // The transaction must be set on the shared connection before super.aplicar, so the header
        // save runs on it.
        super.setTransacao(c);
        if (super.aplicar()) {
            // Suppliers are saved only after the header save succeeds, so they can refer to the
            // RCMS id.
            salvarFornecedores();

            if (isServico()) {
                // When the fiscalization button is visible, its data is mandatory. A null dialog
                // means the user never opened it, so the save is refused.
                if (btnDadosFiscalizacao.isVisible() && (dlgDadosFiscalizacao == null || (dlgDadosFiscalizacao != null && !dlgDadosFiscalizacao.isFormValid()))) {
                    Util.mensagemAlerta("Os dados da fiscalização não foram preenchidos");
                    return false;
                } else if (btnDadosFiscalizacao.isVisible() && dlgDadosFiscalizacao.isFormValid()) {
                    if (!salvarDadosFiscalizacao()) {
                        return false;
                    }
                }

                // For services, supplier quotation data is processed only after the fiscalization
                // data passed or was not required.
                cotacao.processarServicoFornecedor();
            }

            // This is only a warning and does not block the save.
            if (!chkAutorizado.isSelected() && !chkCotacaoProcesso.isSelected()) {
                Util.mensagemInformacao("A RCMS não foi autorizada para compra, ou seja, ela não será visualizada no setor de compras para\n"
                        + "importação.");
            }
            
            //configuração dos dados da fase IV
            if (tabPrincipal.getTabCount() > 4 && necessarioFaseIV()) { //se a aba existir 

                return rcmsDadosFaseIV.salvarDadosFaseIV();

                //se a aba não existir
            } else if (tabPrincipal.getTabCount() <= 4 && necessarioFaseIV()) {
                Util.mensagemInformacao("O valor da requisição ultrapassa 250 UFESP.\n"
                        + "É necessário preencher a aba \"Fase IV\"");

                String id_despesa = ((CampoValor) txtSubelemento.getSelectedItem()).getValor();
                // Takes the code before the first "-" in the subelement label and strips the
                // "#.#.##.##.##.###" mask, which selectClassificacaoDespesa expects.
                id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);

                // The Fase IV panel is created only once. Later calls reuse it and only refresh
                // the id and classification.
                if (rcmsDadosFaseIV == null) {
                    preencherDadosFaseIV(true);
                }

                rcmsDadosFaseIV.setId_rcms(getId_rcms());
                rcmsDadosFaseIV.selecionaClassificacaoDespesa(id_despesa);
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Fase IV is required only for modality code "5" with the option enabled. For example,
     * VALOR_UFESP 30.0 times 250 gives 7500.00, and a value of exactly 7500.00 already triggers it
     * because the test is >=. A VALOR_UFESP of 0 disables the check.
     */
    private boolean necessarioFaseIV() {
        return preencherFaseIv
                && txtModalidade.getSelectedItem() != null
                && ((CampoValor) txtModalidade.getSelectedItem()).getCampo().equals("5")
                && VALOR_UFESP > 0
                && getVlRcms() >= (VALOR_UFESP * LIMITE_UFESP);
    }

    private boolean salvarDadosFiscalizacao() {
        if (!dados_fiscalizacao.isValid()) {
            Util.mensagemAlerta("Os dados da fiscalização não foram preenchidos");
            return false;
        }
        // Every fiscalization field is written in one statement, and only after isValid passes.
        String sql = "UPDATE RCMS SET PRAZO_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getPrazo_execucao())
                + ", JUSTIFICATIVA_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getJustificativa())
                + ", NOME_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getNome())
                + ", CARGO_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getCargo())
                + ", CPF_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getCpf())
                + ", RG_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getRg())
                + ", EMAIL_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getEmail())
                + ", MATRICULA_FISCALIZACAO = " + Util.quotarStr(dados_fiscalizacao.getMatricula())
                + " WHERE ID_RCMS = " + getId_rcms()
                + "     AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "     AND ID_EXERCICIO = " + id_exercicio;

        if (!acesso.executarSQL(sql)) {
            // The database error is printed before the generic message so the cause is not lost.
            System.out.println(getUltimaMsgErro());
            Util.mensagemErro("Falha ao salvar dados da fiscalização");
            return false;
        }
        return true;
    }

    private boolean salvarDadosFormularioObras() {
        if (!dados_formulario_obras.isValid()) {
            Util.mensagemAlerta("Os dados do formulário de obras não foram preenchidos");
            return false;
        }
        // The obras form is written in one statement, and only after isValid passes.
        String sql = "UPDATE RCMS SET RELATORIO_IMPACTO = " + Util.quotarStr(dados_formulario_obras.getRelatorioImpactoAmbiental())
                + ", EXIGENCIAS_ARTIGOS = " + Util.quotarStr(dados_formulario_obras.getExigenciasArtigos11e14())
                + ", ALVARA_CONSTRUCAO_OBRA = " + Util.quotarStr(dados_formulario_obras.getAlvaraConstrucaoObra())
                + ", OBRA_RODOVIARIA = " + Util.quotarStr(dados_formulario_obras.getObraRodoviariaOuSaneamento())
                + ", LEVANTAMENTO_CONDICOES = " + Util.quotarStr(dados_formulario_obras.getLevantamentoCondicoesFisicas())
                + ", CRITERIOS_TECNICOS = " + Util.quotarStr(dados_formulario_obras.getCriteriosTecnicosArtigoSexto())
                + ", PADRONIZACAO_CLASSE = " + Util.quotarStr(dados_formulario_obras.getHouvePadronizacao())
                + ", ANOTACAO_RESPONSABILIDADE = " + Util.quotarStr(dados_formulario_obras.getAnotacaoResponsabilidadeTecnica())
                + ", LICENCA_AMBIENTAL = " + Util.quotarStr(dados_formulario_obras.getLicencaAmbiental())
                + ", AUT_AMBIENTAL = " + Util.quotarStr(dados_formulario_obras.getAutorizacaoAmbiental())
                + ", LIC_INSTALACAO = " + Util.quotarStr(dados_formulario_obras.getLicencasInstalacao())
                + ", LIC_OPERACAO = " + Util.quotarStr(dados_formulario_obras.getLicencasOperacao())
                + ", LIC_PREVIA = " + Util.quotarStr(dados_formulario_obras.getLicencaPrevia())
                + " WHERE ID_RCMS = " + getId_rcms()
                + "     AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "     AND ID_EXERCICIO = " + id_exercicio;
        if (!acesso.executarSQL(sql)) {
            System.out.println(getUltimaMsgErro());
            Util.mensagemErro("Falha ao salvar dados da fiscalização");
            return false;
        }
        return true;
    }

    /**
     * Determina se a tela deve estar bloqueada para edição.
     *
     * @param somenteLeitura se true, a tela estará bloqueada
     */
    public void setSomenteLeitura(boolean somenteLeitura) {
        boolean b;
        // An administrator always gets an editable screen, whatever flag is passed, and
        // somenteLeitura is forced to false.
        if (administrador) {
            b = true;
            this.somenteLeitura = false;
        } else {
            this.somenteLeitura = somenteLeitura;
            b = !somenteLeitura;
        }
        btnAdicionarFornecedor.setEnabled(b);
        btnIncluir.setEnabled(b);
        btnSalvar.setEnabled(b);
        btnSalvarSomente.setEnabled(b);
    }

    /**
     * Obtém o ELEMENTO (dois dígitos do ID_DESPESA a partir da quinta posição)
     *
     * @return uma String representando o ELEMENTO
     */
    private String getElementoDaFicha() {
        if (txtFicha.getSelectedItem() == null) {
            return null;
        }
        String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
        // SUBSTRING counts from 1, so for an ID_DESPESA such as "3390390000" positions 5 and 6
        // give "39". Returns null when no ficha is selected or no row matches.
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 5 FOR 2) AS COD_DESPESA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = " + id_ficha
                + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "AND FD.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    private String getDespesaDaFicha() {
        if (txtFicha.getSelectedItem() == null) {
            return null;
        }
        String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
        String sql = "SELECT D.ID_DESPESA AS COD_DESPESA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = " + id_ficha
                + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "AND FD.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    private String getModalidadeElementoDaFicha(int id_ficha) {
        // Positions 3 to 6 of ID_DESPESA. With "3390390000" this gives "9039", the modality
        // followed by the element.
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 3 FOR 4) AS COD_DESPESA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = " + id_ficha + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "AND FD.ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    /**
     * Se for uma RCMS para compra, determina o ID_COMPRA. Caso contrário, 0 é retornado
     *
     * @return o ID_COMPRA (0 se não houver)
     */
    public int getIdCompra() {
        // Stays 0 when no COMPRA row exists for this RCMS.
        int id_compra = 0;
        String sql = "select ID_COMPRA from COMPRA \n"
                + "where ID_RCMS = " + getId_rcms() + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only the first row is used.
        if (qry.next()) {
            id_compra = qry.getInt("ID_COMPRA");
        }
        return id_compra;
    }

    /**
     * Verifica, para o ELEMENTO 39, se os fornecedores são do tipo válido: com "Adiantamento" selecionado
     * APENAS FORNECEDORES PESSOA FÍSICA, sem ele PESSOA JURÍDICA
     *
     * @return true se a validação foi desrespeitada, false caso contrário.
     */
    private boolean isAdiantamentoInvalido() {
        // Requires a ficha to be selected and found: getElementoDaFicha returns null in either
        // case, and Integer.parseInt(null) throws NumberFormatException before any check runs.
        int elementoStr = Integer.parseInt(getElementoDaFicha());

        // The rule applies only when validarAdiantamento is on and the ficha's element is 39. With
        // Adiantamento checked, every supplier must be a natural person. The first supplier that
        // breaks the rule shows an alert and stops the check.
        if (validarAdiantamento && chkAdiantamento.isSelected() && elementoStr == 39) {
            for (Fornecedor f : fornecedores) {
                // A CPF has 11 digits and a CNPJ has 14, so this length test tells a natural
                // person from a company. It assumes getCnpjCpf holds digits only, without a mask.
                if (f.getCnpjCpf().length() != 11) {
                    Util.mensagemAlerta("Fornecedor não é pessoa física!");
                    return true;
                }
            }
        } else if (validarAdiantamento && !chkAdiantamento.isSelected() && elementoStr == 39) {
            for (Fornecedor f : fornecedores) {
                if (f.getCnpjCpf().length() != 14) {
                    Util.mensagemAlerta("Fornecedor não é pessoa jurídica!");
                    return true;
                }
            }
        }
        return false;
    }

    private String getSubelemento() {
        CampoValor cv = (CampoValor) txtSubelemento.getSelectedItem();
        if (cv == null) {
            return null;
        }
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + cv.getId();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    @Override
    public void antesInserir() {
        // Naming the field ID_CONTRATO makes the cadastro model write it. With an empty text the
        // name is cleared, so the column is left out instead of receiving an empty value.
        String id_contrato = txtContrato.getText();
        if (id_contrato.length() != 0) {
            txtContrato.setName("ID_CONTRATO");
        } else {
            txtContrato.setName(null);
        }
        /**
         * O campo ID_PRAZO é salvo na tabela COMPRA *
         */
        if (txtPrazo.getSelectedItem() instanceof CampoValor) {
            CampoValor cv = (CampoValor) txtPrazo.getSelectedItem();
            // The prazo is stored in COMPRA, not in RCMS. When no COMPRA row exists yet, this
            // update changes nothing, and its result is ignored.
            String sql = "update COMPRA set ID_PRAZO = " + cv.getId()
                    + " where ID_RCMS = " + this.getId_rcms()
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = " + id_exercicio;
            acesso.executarSQL(sql);
        }
    }

    @Override
    public void antesAlterar() {
        /**
         * Aqui é feito o mesmo procedimento de antesInserir() *
         */
        antesInserir();
    }

    /**
     * Limpa o processo quando ele é o ID_PROCESSO_DISP de RCMS_PARAMETRO e avisa se a RCMS é para cotação de processo.
     */
    private void validarDesbloqueio() {
        String sql = "select ID_PROCESSO_DISP from RCMS_PARAMETRO where ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and ID_EXERCICIO = " + id_exercicio;
        String processo_ = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
        if (processo_ != null) {
            // The configured process is compared against the trimmed text. When it matches, the
            // field is cleared so this placeholder process is not saved with the RCMS.
            if (processo_.equals(txtProcesso.getText().trim())) {
                txtProcesso.setText("");
            }
        }

        // This is only an informational message and does not stop the caller.
        if (chkCotacaoProcesso.isSelected()) {
            Util.mensagemInformacao("Esta é uma RCMS para Cotação de Processo Licitatório,\n"
                    + "ou seja, ela não será autorizada para compra e não será visualizada no setor de compras para\n"
                    + "importação.");
        }

    }

    private String buscarDestino(int id_destino) {
        String sql = " SELECT D.NOME "
                + "FROM ESTOQUE_DESTINO D "
                + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "
                + " WHERE " + (!iniciando ? ("DA.ID_ESTOQUE = " + id_estoque + " AND ") : "")
                + "D.ID_DESTINO = " + id_destino;
        // Only the first row's name is used.
        Vector v = acesso.getMatrizPura(sql);
        // Returns null when the destination does not exist or does not belong to the estoque.
        if (v.isEmpty()) {
            return null;
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    public String[] buscarDestino_(String nome) {
        final Vector matriz;
        String sql = " SELECT D.ID_DESTINO, D.NOME "
                + "FROM ESTOQUE_DESTINO D "
                + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "
                + " WHERE DA.ID_ESTOQUE = " + id_estoque
                + " AND UPPER(D.NOME) LIKE " + Util.quotarStr(nome.toUpperCase() + '%');
        sql += " ORDER BY D.NOME";
        matriz = acesso.getMatrizPura(sql);
        // With more than one match, a modal list lets the user choose. setVisible blocks until the
        // callback has filled saida.
        if (matriz.size() > 1) {
            EddyListModel mdl = new EddyListModel();
            for (int i = 0; i < matriz.size(); i++) {
                mdl.addElement(((Object[]) matriz.get(i))[1].toString());
            }
            final String[] saida = new String[2];
            DlgLista.Callback callback = new DlgLista.Callback() {
                @Override
                public void acao(int indice) {
                    // Index -1 means the list was cancelled, and the method then returns null.
                    if (indice == -1) {
                        saida[0] = null;
                        saida[1] = null;
                    } else {
                        Object[] lin = (Object[]) matriz.get(indice);
                        saida[0] = lin[0].toString();
                        saida[1] = lin[1].toString();
                    }
                    // Focus goes back to the destination field whether the user chose or
                    // cancelled.
                    txtDestino.requestFocus();
                }
            };
            DlgLista lista = new DlgLista((Frame) getTopLevelAncestor(), true, mdl, callback, "Destinos similares");
            lista.setVisible(true);
            if (saida[0] == null && saida[1] == null) {
                return null;
            }
            return saida;
        } else if (matriz.size() == 1) {
            Object[] lin = (Object[]) matriz.get(0);
            return new String[]{Util.extrairStr(lin[0]), Util.extrairStr(lin[1])};
        } else {
            return null;
        }
    }

    private void buscarDestino(String nome) {
        String[] destino = buscarDestino_(nome);
        if (destino != null) {
            txtCodDestino.setText(destino[0]);
            // Remembers the last destination that resolved successfully. When nothing is found,
            // both fields are cleared but ult_destino keeps its previous value.
            ult_destino = Integer.parseInt(destino[0]);
            txtDestino.setText(destino[1]);
        } else {
            txtCodDestino.setText("");
            txtDestino.setText("");
        }
    }

}
