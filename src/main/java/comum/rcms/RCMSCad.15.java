package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class RCMSCad extends ModeloCadastro
{
	public Acesso acesso;
	private String[] chaveRcms;
	private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
	private Integer id_rcms = null;
	String id_orgao;
	int id_exercicio;
	private boolean verificarLicitaContrato;
	private boolean verificarItensLicitacao;
	RCMSItens itens;
	private JPanel pnlFornecedores;
	public EddyFormattedTextField txtAta,txtContrato,txtLicitacao;
	private JComboBox txtModalidade;
	public JTextField txtProcesso;




	/**
	 * Troca o id_rcms da RCMS identificada por chaveRcms pelo próximo valor do gerador
	 * do órgão/exercício e a marca como não excluída.
	 */
	private void positivarIdRcms() {
		final String gen = "GEN_RCMS" + "_" + id_orgao + "_" + id_exercicio;
		int novaChave = Acesso.generatorFirebird(acesso.getConexao(), gen);

		if(novaChave <= 0) novaChave = 1;
		if(novaChave <= 0) novaChave = 1;

		final String sql = "update RCMS set EXCLUIDA = 'N', ID_RCMS = " + novaChave + " where ID_RCMS = " + chaveRcms[0] + " and ID_ORGAO = " + chaveRcms[2] + " and ID_EXERCICIO = " + chaveRcms[1];
		if(acesso.executarSQL(sql) == false)
				Util.erro("Falha ao salvar nova identificação da RCMS.", acesso.getUltimaMensagem());
		else {
			setId_rcms(null);
			setId_rcms(novaChave);
		}
	}



	/**
	 * @return false caso o fornecedor selecionado não pertença a nenhuma licitação/contrato.
	 */
	private boolean isFornecedorPertenceContratoLicitacao() {
		if(verificarLicitaContrato == false) return true;
		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
		String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
		String id_modalidade = ((CampoValor)txtModalidade.getSelectedItem()).getId();

		if(id_contrato.trim().length() == 0 || id_modalidade.equals("5") || id_modalidade.equals("9")) {
			return true;
		} else {
			Integer id_fornecedor = null;

			if(id_contrato.trim().length() > 8) {
				id_contrato = id_contrato.substring(0, 8);
			}

			final String sql = 
				"select ID_FORNECEDOR \n" +
				"from CONTABIL_CONTRATO \n" +
				"where ID_CONTRATO = " +  Util.quotarStr(id_contrato) +
				((id_licitacao.trim().isEmpty() == false) ? "\nand ID_LICITACAO = " + Util.quotarStr(id_licitacao)  : "") +  
				"\nand ID_ORGAO = " + Util.quotarStr(id_orgao) + 
				"\nand ID_MODALIDADE = " + id_modalidade;
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.next()) {
				id_fornecedor = qry.getInt(1);
				boolean out = false;

				for(Fornecedor f : fornecedores) {
					if(id_fornecedor.intValue() == f.getId_fornecedor()) {
						out = true;
						break;
					}
				}

				if(out == false) {
					Util.mensagemAlerta("O fornecedor informado para a RCMS não pertence ao contrato/licitação!");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
				}

				return out;
			} else {
				Util.mensagemAlerta("Fornecedor digitado não pertence a licitação/contrato!");
				try {
					inconsistencia(acesso.getConexao());
				} catch (SQLException ex) {
					Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
				}
				return false;
			}
		}
	}

	private boolean isFornecedorPertenceContratoDispensa() {

		if(verificarLicitaContrato == false) return true;
		boolean out = true;

		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
		String id_processo = txtProcesso.getText();
		String id_modalidade = ((CampoValor)txtModalidade.getSelectedItem()).getId();

		if(id_contrato.trim().length() > 0 && id_modalidade.equals("5")) {
			Integer id_fornecedor = null;

			String sql = 
				"select ID_FORNECEDOR \n" +
				"from CONTABIL_CONTRATO \n" +
				"where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
				"and ID_PROCESSO = " + Util.quotarStr(id_processo) + 
				"\nand ID_ORGAO = " + Util.quotarStr(id_orgao) + 
				"\nand ID_MODALIDADE = " + id_modalidade;
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.next()) {
				id_fornecedor = qry.getInt(1);

				sql = 
					"select ID_FORNECEDOR \n" +
					"from RCMS_FORNECEDOR \n" +
					"where ID_RCMS = " + getId_rcms() +
					"\nand ID_ORGAO = " + Util.quotarStr(id_orgao) +
					"\nand ID_EXERCICIO = " + id_exercicio;
				qry = acesso.newQuery(sql);

				out = false;
				while(qry.next())
					if(id_fornecedor.intValue() == qry.getInt(1)) {
						out = true;
						break;
					}

				if(out == false) {
					Util.mensagemAlerta("O fornecedor informado para a RCMS não pertence ao contrato/licitação!");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			} else {
				out = false;
				Util.mensagemAlerta("Fornecedor digitado não pertence a licitação/contrato ou número do processo não foi encontrado no contrato!");
				try {
					inconsistencia(acesso.getConexao());
				} catch (SQLException ex) {
					Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}

		return out;
	}

	/**
	 * Obtém o id_contrato da respectiva licitação/modalidade.
	 */
	private String buscarContratoLicitacao() {
		String out = "";
		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
		String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
		String id_modalidade = (txtModalidade.getSelectedItem() != null ? ((CampoValor)txtModalidade.getSelectedItem()).getId() : "");

		if(id_licitacao.trim().length() == 0 || id_contrato.trim().length() > 0) return "";

		if(id_modalidade.equals("")) {
			Util.mensagemAlerta("Selecione uma modalidade");
			return "";
		}
		else {
			final String sql = 
				"select ID_CONTRATO \n" +
				"from CONTABIL_CONTRATO \n" +
				"where ID_LICITACAO = " +  Util.quotarStr(id_licitacao) + "\n" +
				"and ID_ORGAO = " +  Util.quotarStr(id_orgao) + "\n" +
				"and ID_MODALIDADE = " + id_modalidade;
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.next()) {
				out = qry.getString(1);
			}

			return out;
		}
	}

	public double[] retornaSaldosContrato(){
		return(obterSaldosContrato.obter());
	}
	private boolean saldoContrato(){

		final double[] saldo = obterSaldosContrato.obter();

		if(Util.truncarValor(saldo[1],4) > Util.truncarValor(saldo[0],4))
			return false;
		
		if(Util.truncarValor(saldo[1],4) > Util.truncarValor(saldo[0],4))
		{
			return true;
		}

		return(true);
	}
	private boolean saldoConvenio() {
		final double[] saldo = obterSaldosConvenio.obter();
		return saldo[1] >= saldo[0] ? false : true;
	}

	/**
	 * Salva a RCMS e insere nela o fornecedor vinculado ao contrato informado, caso ainda não esteja inserido.
	 * @return true quando o contrato possui fornecedor (também quando o salvamento da RCMS falha); false caso contrário.
	 */
	private boolean isInsereContratoFornecedor() {

		String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
		final String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim();

		if(id_contrato.trim().length() == 0) return false; 

		if(id_contrato.trim().length() > 8) {
			id_contrato = id_contrato.substring(0, 8);
		}

		final String sql = 
			"select ID_FORNECEDOR \n" +
			"from CONTABIL_CONTRATO \n" +
			"where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
			"and ID_LICITACAO " + ((id_licitacao.isEmpty()) ? "is null" : "= " + Util.quotarStr(id_licitacao)) +  
			"\nand ID_ORGAO = " + Util.quotarStr(id_orgao);
		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next()) {
			if(qry.getString("ID_FORNECEDOR") != null && qry.getString("ID_FORNECEDOR").trim().length() != 0) {
				if(salvarRCMS() == false) return true;

				String sql1 = "update RCMS set AUTORIZADO_COMPRA = 'N' where ID_RCMS = " + id_rcms + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
				+ " and ID_EXERCICIO = " + id_exercicio;
				if(acesso.executarSQL(sql1) == false)
					Util.erro("Falha ao atualizar RCMS.", acesso.getUltimaMensagem());


				final String sqlCount = 
					"ID_RCMS = " + getId_rcms() +
					" AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
					" AND ID_EXERCICIO = " + id_exercicio +
					" AND ID_FORNECEDOR = " + qry.getString("ID_FORNECEDOR");

				if(acesso.nItens("RCMS_FORNECEDOR", sqlCount) == 0) {
					sql1 = "INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO,ID_RCMS, ID_FORNECEDOR, VENCEDOR) VALUES (" + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + id_rcms + ", " + qry.getString("ID_FORNECEDOR")+ ", 'N')";
					if(acesso.executarSQL(sql1) == false)
						Util.erro("Falha ao inserir fornecedor.", acesso.getUltimaMensagem());

					
				}

				exibirFornecedores(true);
				pnlFornecedores.setVisible(false);
				pnlFornecedores.setVisible(true);
				return true;
			} else {
				Util.mensagemAlerta("O contrato selecionado não está vinculado a nenhum fornecedor!");
				return false;
			}

		} else {
			return false;
		}
	}



	private boolean isInsereAtaFornecedor() {

		final String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
		String id_processo = txtProcesso.getText().trim();

		if(id_ata.trim().length() == 0) return false; 

		if(id_processo.length() == 0) {
			final String sql = 
				"SELECT ID_PROCESSO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata) +
				"\nand ID_ORGAO = " + Util.quotarStr(id_orgao);
			EddyDataSource.Query qry = acesso.newQuery(sql);

			if(qry.getRowCount() > 1) {
				return false;
			} else if(qry.next()) {
				txtProcesso.setText(qry.getString(1));
				id_processo = qry.getString(1);
			}
		}

		final String sql = 
			"select ID_FORNECEDOR \n" +
			"from LICITACAO_ATAREGISTRO \n" +
			"where ID_ATAREGISTRO = " +  Util.quotarStr(id_ata) + "\n" +
			"and ID_PROCESSO " + (id_processo.isEmpty() ? "is null" : "= " + Util.quotarStr(id_processo)) +  
			"\nand ID_ORGAO = " + Util.quotarStr(id_orgao);
		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next()) {
			if(qry.getString("ID_FORNECEDOR") != null && qry.getString("ID_FORNECEDOR").trim().length() != 0) {
				if(salvarRCMS() == false) return true;

				final String sqlCount = 
					"ID_RCMS = " + getId_rcms() +
					" AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
					" AND ID_EXERCICIO = " + id_exercicio +
					" AND ID_FORNECEDOR = " + qry.getString("ID_FORNECEDOR");

				if(acesso.nItens("RCMS_FORNECEDOR", sqlCount) == 0) {
					String sql1 = "INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO,ID_RCMS, ID_FORNECEDOR, VENCEDOR) VALUES (" + id_exercicio + ", " + 
					Util.quotarStr(id_orgao)
					+ ", " + id_rcms + ", " + qry.getString("ID_FORNECEDOR") + ", 'N')";
					if(acesso.executarSQL(sql1) == false)
						Util.erro("Falha ao inserir fornecedor.", acesso.getUltimaMensagem());
				}

				exibirFornecedores(true);
				pnlFornecedores.setVisible(false);
				pnlFornecedores.setVisible(true);
				return true;
			} else {
				Util.mensagemAlerta("A ata selecionada não está vinculada a nenhum fornecedor!");
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Verifica se o processo informado existe e se os materiais da requisição pertencem a ele e possuem saldo.<br>
	 * Aplicado APENAS quando a preferência verificarItensLicitacao for selecionada.
	 */
	private boolean verificarItensProcesso() {

		if(verificarItensLicitacao == false) return true;

		final String processo = txtProcesso.getText().trim();
		String processo2 = "";

		if(processo.length() >= 8) {
			processo2 = (processo.length() >= 4) ? processo.substring(0, 
					processo.length() - 4) + "/" + processo.substring(
							processo.length() - 4) : processo;
		}
		else {
			processo2 = processo;
		}

		String sql = "select ID_PROCESSO_DISP from RCMS_PARAMETRO where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;

		final String id_processo_disp = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

		if(id_processo_disp != null) {
			if(id_processo_disp.equals(processo) || id_processo_disp.equals(processo2)) return verificarItensAtaRegistro();
		}

		//verifica se processo está cadastrado
		sql = "SELECT COUNT(*) FROM LICITACAO_PROCESSO WHERE PROCESSO=" + Util.quotarStr(processo) + " OR PROCESSO=" + Util.quotarStr(processo2);
		Vector v = acesso.getMatrizPura(sql);
		Object l[] = (Object[])v.get(0);
		Integer count = (Integer)l[0];

		if(txtProcesso.getText().trim().length() > 0 && count == 0) {
			if(verificaContrato() == false) {
				Util.mensagemAlerta("Processo não encontrado!");
				try {
					inconsistencia(acesso.getConexao());
				} catch (SQLException ex) {
					Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
				}
				return false;
			}
		} else if(count > 0) {
			//verifica se contem itens
			sql = "SELECT COUNT(*) FROM LICITACAO_PROCESSO_ITEM LPI INNER JOIN LICITACAO_PROCESSO LP\n" +
			" ON (LPI.ID_PROCESSO=LP.ID_PROCESSO AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO)\n" +
			" WHERE LP.PROCESSO=" + Util.quotarStr(processo) + " OR LP.PROCESSO = " + Util.quotarStr(processo2);
			v = acesso.getMatrizPura(sql);
			l = (Object[])v.get(0);
			Integer count3 = (Integer)l[0];

			if(count3 == 0) {
				return true;
			}

			//verifica se exitem itens sem material
			sql = "SELECT COUNT(*) FROM LICITACAO_PROCESSO_ITEM LPI INNER JOIN LICITACAO_PROCESSO LP\n" +
			" ON (LPI.ID_PROCESSO=LP.ID_PROCESSO AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO)\n" +
			" WHERE LP.PROCESSO=" + Util.quotarStr(processo) + " AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')";
			v = acesso.getMatrizPura(sql);
			l = (Object[])v.get(0);
			Integer count2 = (Integer)l[0];

			if(count2 > 0) {
				return true;
			}

			//verifica por material
			sql = "SELECT ID_MATERIAL FROM LICITACAO_PROCESSO_ITEM LPI INNER JOIN LICITACAO_PROCESSO LP ON\n" +
			" (LPI.ID_PROCESSO=LP.ID_PROCESSO AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO)\n" +
			" where LP.PROCESSO=" + Util.quotarStr(processo);
			v = acesso.getMatrizPura(sql);
			final HashMap<String, Integer> hashAux = new HashMap<String, Integer>();

			for(int i = 0; i < v.size(); i++) {
				l = (Object[])v.get(i);

				if(l[0] == null) {
					Util.mensagemAlerta("O processo informado não possui itens cadastrados!");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
					return false;
				} else {
					hashAux.put(l[0].toString(), 0);
				}
			}

			for(int i = 0; i < itens.getRowCount(); i++) {

				if(itens.eddyModel.getValueAt(i, 2) == null) continue;

				final String material = Util.desmascarar(".", (String)itens.eddyModel.getValueAt(i, 2));

				if(hashAux.get(material) == null) {
					Util.mensagemAlerta("Material " + itens.eddyModel.getValueAt(i, 1).toString().trim() + ": " +
							itens.eddyModel.getValueAt(i, 3).toString().trim() + "\n não está contido no processo em questão! Campo processo será limpo.");
					txtProcesso.setText("");
					try {
						inconsistencia(acesso.getConexao());
					} catch (SQLException ex) {
						Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
					}
					return false;
				} else {
					//verifica itens do processo se possuem saldo disponivel
					String andAtaRegistroCompra = "", whereAtaRegistro = "";
					if(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().length() > 0) {
						whereAtaRegistro = "\n AND AR.ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText().trim()));
						andAtaRegistroCompra = "\n  and c.ata_registro = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText().trim()));
					}

					sql = "SELECT (ARI.QUANTIDADE - \n" +
					" (SELECT sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end) FROM COMPRA_ITEM CI" +
					" INNER JOIN COMPRA C ON (CI.ID_COMPRA=C.ID_COMPRA AND CI.ID_ORGAO = C.ID_ORGAO AND CI.ID_EXERCICIO = C.ID_EXERCICIO AND CI.ID_MATERIAL = ARI.ID_MATERIAL)\n" +
					" WHERE C.ID_PROCESSO = AR.ID_PROCESSO " + andAtaRegistroCompra + " AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') AND C.ID_COMPRA > 0)) AS SALDO, ARI.QUANTIDADE " +
					"\n FROM LICITACAO_ATAREGISTRO_ITEM ARI" +
					"\n INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO=AR.ID_ATAREGISTRO AND ARI.ID_ORGAO=AR.ID_ORGAO AND ARI.ID_EXERCICIO=AR.ID_EXERCICIO)" +
					"\nAND AR.ID_PROCESSO = " + Util.quotarStr(processo) +
					"\nAND ARI.ID_MATERIAL = " + Util.quotarStr(Util.extrairStr(itens.eddyModel.getValueAt(i, 1)).split(",")[0].trim()) + whereAtaRegistro;

					try {
						v = acesso.getMatrizPura(sql);

						if(v != null && v.size() > 0) {
							l = (Object[])v.get(0);
							final double saldo = (l[0] != null) ? Util.extrairDouble(l[0]) : Util.extrairDouble(l[1]);

							if(l != null) {
								final String teste = itens.eddyModel.getValueAt(i, 0).toString().replace(",", ".");

								if(saldo < Util.extrairDouble(teste)) {
									Util.mensagemAlerta("Impossível Salvar! Não há saldo disponível nesse processo para requisição do material \n" + itens.eddyModel.getValueAt(i, 1).toString().trim() + " - " + itens.eddyModel.getValueAt(i, 3).toString().trim() + " \nSaldo Atual: " + Util.extrairDouble(saldo));
									return false;
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					return verificarItensAtaRegistro();
				}
			}
		} else {
			return true;
		}

		return true;
	}

}
